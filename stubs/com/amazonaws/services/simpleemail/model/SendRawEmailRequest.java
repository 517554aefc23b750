/* Stand-in for Amazon SES's model class (not served here): a request to send a raw message. */
package com.amazonaws.services.simpleemail.model;

public class SendRawEmailRequest {

    private final RawMessage rawMessage;

    public SendRawEmailRequest(RawMessage rawMessage) {
        this.rawMessage = rawMessage;
    }

    public RawMessage getRawMessage() {
        return rawMessage;
    }
}
