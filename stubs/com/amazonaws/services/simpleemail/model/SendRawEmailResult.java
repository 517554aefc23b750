/* Stand-in for Amazon SES's model class (not served here): the id of a sent message. */
package com.amazonaws.services.simpleemail.model;

public class SendRawEmailResult {

    private String messageId;

    public SendRawEmailResult withMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }
}
