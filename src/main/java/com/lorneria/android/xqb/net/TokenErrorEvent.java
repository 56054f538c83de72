/*
 * EventBus payload posted when a response reports an expired session; carries the server message.
 */
package com.lorneria.android.xqb.net;

public class TokenErrorEvent {

    private String mErrorMessage;


    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
