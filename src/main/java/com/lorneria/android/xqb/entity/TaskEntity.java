/*
 * Models task data parsed from JSON: a sign-in summary, a list of task entries, a gold count and a
 * zero-buy flag. The two nested static classes hold the sign-in state and each task entry. The
 * list getters return a new empty ArrayList when their field is null, so callers can iterate
 * without null checks.
 */
package com.lorneria.android.xqb.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TaskEntity implements Serializable {

    /**
     * May be null when the response omits it. getSignInInfoV4() returns it as is, unlike the list
     * getters, so callers must check it.
     */
    @JsonProperty("signInInfoV4")
    private SignInInfoV4Bean signInInfoV4;

    @JsonProperty("searchInfo")
    private List<SearchInfoBean> searchInfo;

    @JsonProperty("goldCount")
    private int goldCount;

    public boolean isZeroBuyFlag() {
        return zeroBuyFlag;
    }

    public void setZeroBuyFlag(boolean zeroBuyFlag) {
        this.zeroBuyFlag = zeroBuyFlag;
    }

    /**
     * Declared after its accessors. Jackson binds it through the annotation wherever it sits, and
     * a missing key leaves it false.
     */
    @JsonProperty("zeroBuyFlag")
    private boolean zeroBuyFlag;

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public SignInInfoV4Bean getSignInInfoV4() {
        return signInInfoV4;
    }

    public void setSignInInfoV4(SignInInfoV4Bean signInInfoV4) {
        this.signInInfoV4 = signInInfoV4;
    }

    public List<SearchInfoBean> getSearchInfo() {
        // While the field is null, each call builds a fresh empty list, so elements added to the
        // returned list are not kept. Store a list through setSearchInfo() to keep changes.
        return searchInfo == null ? new ArrayList<>() : searchInfo;
    }

    public void setSearchInfo(List<SearchInfoBean> searchInfo) {
        this.searchInfo = searchInfo;
    }

    /**
     * Sign-in state: a count of consecutive sign-ins, a signed-in flag and an integer list.
     * Missing keys leave 0, false and null.
     */
    public static class SignInInfoV4Bean {

        @JsonProperty("continueSignInCount")
        private int continueSignInCount;
        @JsonProperty("signedInFlag")
        private boolean signedInFlag;
        @JsonProperty("signedInArray")
        private List<Integer> signedInArray;

        public boolean isSignedInFlag() {
            return signedInFlag;
        }

        public void setSignedInFlag(boolean signedInFlag) {
            this.signedInFlag = signedInFlag;
        }

        public int getContinueSignInCount() {
            return continueSignInCount;
        }

        public void setContinueSignInCount(int continueSignInCount) {
            this.continueSignInCount = continueSignInCount;
        }

        public List<Integer> getSignedInArray() {
            // Follows the same rule as getSearchInfo(): a null field yields a new empty list on
            // each call, and that list is not stored.
            return signedInArray == null ? new ArrayList<>() : signedInArray;
        }

        public void setSignedInArray(List<Integer> signedInArray) {
            this.signedInArray = signedInArray;
        }
    }

    /**
     * One task entry. desc and describe are bound from separate keys, so either one, both or
     * neither may be filled.
     */
    public static class SearchInfoBean {


        @JsonProperty("title")
        private String title;
        @JsonProperty("desc")
        private String desc;
        @JsonProperty("describe")
        private String describe;// 任务描述说明
        @JsonProperty("goldCount")
        private int goldCount;
        @JsonProperty("flag")
        private boolean flag;
        @JsonProperty("type")
        private String type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getGoldCount() {
            return goldCount;
        }

        public void setGoldCount(int goldCount) {
            this.goldCount = goldCount;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
}
