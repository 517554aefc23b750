/*
 * Event kinds with fixed numbers from getNumber: UNKNOWN_EVENT 0, MESSAGE_DELIVERED 1,
 * MESSAGE_OPEN 2.
 */
package messaging;

import protocol.NumberedEnum;

public enum EventType implements NumberedEnum {
  UNKNOWN_EVENT(0),
  MESSAGE_DELIVERED(1),
  MESSAGE_OPEN(2),
  ;

  private final int value;

  EventType(int value) {
    this.value = value;
  }

  @Override
  public int getNumber() {
    return value;
  }
}
