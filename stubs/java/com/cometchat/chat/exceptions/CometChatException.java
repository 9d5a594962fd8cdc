// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): the error its callbacks report.
package com.cometchat.chat.exceptions;

public class CometChatException extends Exception {

    public CometChatException(String message) {
        super(message);
    }
}
