/*
 * Platform kinds with fixed numbers from getNumber: UNKNOWN_OS 0, ANDROID 1, IOS 2, WEB 3.
 */
package messaging;

import protocol.NumberedEnum;

public enum PlatformType implements NumberedEnum {
  UNKNOWN_OS(0),
  ANDROID(1),
  IOS(2),
  WEB(3),
  ;

  private final int value;

  PlatformType(int value) {
    this.value = value;
  }

  @Override
  public int getNumber() {
    return value;
  }
}
