/* Stand-in for TopOn's debugger settings (see ATSDK). */
package com.anythink.core.api;

public class ATDebuggerConfig {

    private final int network, nativeType;

    ATDebuggerConfig(int network, int nativeType) {
        this.network = network;
        this.nativeType = nativeType;
    }

    public static class Builder {
        private final int network;
        private int nativeType;

        public Builder(int network) {
            this.network = network;
        }

        public Builder setNativeType(int type) {
            nativeType = type;
            return this;
        }

        public ATDebuggerConfig build() {
            return new ATDebuggerConfig(network, nativeType);
        }
    }
}
