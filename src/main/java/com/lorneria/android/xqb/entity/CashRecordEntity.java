/*
 * Jackson reads one page of withdrawal records into this class; the paging fields are inherited
 * and the rows arrive under "list".
 */
package com.lorneria.android.xqb.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 提现记录列表实体
 */
public class CashRecordEntity extends PageDataBaseEntity {

    @JsonProperty("list")
    public List<CashItemEntity> list;

    /**
     * One withdrawal. withdrawalStatus: 1 in progress, 2 succeeded, 3 failed.
     */
    public static class CashItemEntity {

        /**
         * Read as a float, so an amount such as 10.5 arrives as a number.
         */
        @JsonProperty("withdrawalAmount")
        public float withdrawalAmount;

        @JsonProperty("withdrawalTime")
        public String withdrawalTime;

        @JsonProperty("withdrawalStatus")
        public int withdrawalStatus;
    }
}
