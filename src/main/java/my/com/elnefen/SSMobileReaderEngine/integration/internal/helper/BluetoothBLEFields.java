/*
 * Can be built only through BluetoothBLEFieldsBuilder, since the constructor is private. The
 * builder gathers the service UUID set and each characteristic UUID, and build() copies them into
 * final fields, so the built object's references never change. The service set itself is the
 * builder's own Set object, not a copy.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.helper;

import java.util.Set;
import java.util.UUID;

/**
 * The Bluetooth LE service and characteristics a reader talks through, and the largest write a
 * characteristic takes.
 */
public class BluetoothBLEFields {

    private final Set<UUID> serviceUUIDs;
    private final UUID connCharUUID;
    private final UUID powerCharUUID;
    private final UUID readCharUUID;
    private final UUID writeCharUUID;
    /**
     * Stays 0 when setMaxCharacteristicBuffer is never called on the builder.
     */
    private final int maxCharacteristicBuffer;

    private BluetoothBLEFields(BluetoothBLEFieldsBuilder builder) {
        this.serviceUUIDs = builder.serviceUUIDs;
        this.connCharUUID = builder.connCharUUID;
        this.powerCharUUID = builder.powerCharUUID;
        this.readCharUUID = builder.readCharUUID;
        this.writeCharUUID = builder.writeCharUUID;
        this.maxCharacteristicBuffer = builder.maxCharacteristicBuffer;
    }

    public static class BluetoothBLEFieldsBuilder {
        private final Set<UUID> serviceUUIDs;
        private UUID connCharUUID;
        private UUID powerCharUUID;
        private UUID readCharUUID;
        private UUID writeCharUUID;
        private int maxCharacteristicBuffer;

        /**
         * The service UUIDs are the only value the builder requires; each characteristic UUID left
         * unset stays null in the built object.
         */
        public BluetoothBLEFieldsBuilder(Set<UUID> serviceUUIDs) {
            this.serviceUUIDs = serviceUUIDs;
        }

        public BluetoothBLEFieldsBuilder setConnCharUUID(UUID uuid) {
            this.connCharUUID = uuid;
            return this;
        }

        public BluetoothBLEFieldsBuilder setPowerCharUUID(UUID uuid) {
            this.powerCharUUID = uuid;
            return this;
        }

        public BluetoothBLEFieldsBuilder setReadCharUUID(UUID uuid) {
            this.readCharUUID = uuid;
            return this;
        }

        public BluetoothBLEFieldsBuilder setWriteCharUUID(UUID uuid) {
            this.writeCharUUID = uuid;
            return this;
        }

        public BluetoothBLEFieldsBuilder setMaxCharacteristicBuffer(int size) {
            this.maxCharacteristicBuffer = size;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so changing the builder
         * afterwards leaves objects already built as they were, apart from the shared service set.
         */
        public BluetoothBLEFields build() {
            return new BluetoothBLEFields(this);
        }
    }
}
