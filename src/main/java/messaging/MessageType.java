/*
 * Message kinds, each with the fixed number that getNumber returns; UNKNOWN is 0 and
 * DISPLAY_NOTIFICATION is 3.
 */
package messaging;

import protocol.NumberedEnum;

public enum MessageType implements NumberedEnum {
  UNKNOWN(0),
  DATA_MESSAGE(1),
  TOPIC(2),
  DISPLAY_NOTIFICATION(3),
  ;

  private final int value;

  MessageType(int value) {
    this.value = value;
  }

  @Override
  public int getNumber() {
    return value;
  }
}
