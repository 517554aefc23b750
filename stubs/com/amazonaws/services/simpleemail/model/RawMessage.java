/* Stand-in for Amazon SES's model class (not served here): the raw MIME message. */
package com.amazonaws.services.simpleemail.model;

import java.nio.ByteBuffer;

public class RawMessage {

    private final ByteBuffer data;

    public RawMessage(ByteBuffer data) {
        this.data = data;
    }

    public ByteBuffer getData() {
        return data;
    }
}
