/*
 * Checked exception for a response that carried no data.
 */
package com.lorneria.android.xqb.net.exception;

public class ResponseNoDataException extends Exception{

    public ResponseNoDataException(){
        super("no data in response");
    }
}
