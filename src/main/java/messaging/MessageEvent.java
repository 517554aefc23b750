/*
 * Holds one messaging event as final fields. The constructor sets each field once from its
 * argument, without checks, so nulls and any ttl value are kept as given. The static block sets
 * NO_FLAGS to 0 and reads one constant of each enum type, so those enum classes initialize when
 * this class does.
 */
package messaging;

/**
 * Data of one messaging event.
 */
public final class MessageEvent {

    public static final int NO_FLAGS;
    public final long timestamp;

    public final String instanceId;

    public final String messageId;

    public final String sdkVersion;

    public final PlatformType platform;

    public final String packageName;

    public final MessageType messageType;

    public final EventType eventType;

    public final String analyticsLabel;

    public final String collapseKey;

    public final int ttl;

    public final String topic;

    static {
        NO_FLAGS = 0;
        // Loads the enum classes.
        MessageType defaultMessageType = MessageType.UNKNOWN;
        PlatformType defaultPlatform = PlatformType.UNKNOWN_OS;
        EventType defaultEventType = EventType.UNKNOWN_EVENT;
    }

    /**
     * Parameter order differs from field order: messageId comes before instanceId, and eventType,
     * analyticsLabel and sdkVersion come last. Callers must follow this list, not the field
     * declarations.
     */
    public MessageEvent(long timestamp,
                 String messageId,
                 String instanceId,
                 MessageType messageType,
                 PlatformType platform,
                 String packageName,
                 String collapseKey,
                 int ttl,
                 String topic,
                 EventType eventType,
                 String analyticsLabel,
                 String sdkVersion) {
        this.timestamp = timestamp;
        this.messageId = messageId;
        this.instanceId = instanceId;
        this.messageType = messageType;
        this.platform = platform;
        this.packageName = packageName;
        this.collapseKey = collapseKey;
        this.ttl = ttl;
        this.topic = topic;
        this.eventType = eventType;
        this.analyticsLabel = analyticsLabel;
        this.sdkVersion = sdkVersion;
    }

}
