// Stand-in for Minecraft's ByteBufCodecs: a boolean byte and variable-length integers (7 bits a
// byte, low groups first, high bit set while more follow; negative values take the full width).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(ByteBuf buffer) {
            return buffer.readBoolean();
        }

        @Override
        public void encode(ByteBuf buffer, Boolean value) {
            buffer.writeBoolean(value);
        }
    };
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            return (int) readVarLong(buffer, 5);
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            writeVarLong(buffer, value & 0xFFFFFFFFL);
        }
    };
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override
        public Long decode(ByteBuf buffer) {
            return readVarLong(buffer, 10);
        }

        @Override
        public void encode(ByteBuf buffer, Long value) {
            writeVarLong(buffer, value);
        }
    };

    private ByteBufCodecs() {
    }

    private static void writeVarLong(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0L) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    private static long readVarLong(ByteBuf buffer, int maxBytes) {
        long result = 0L;
        for (int i = 0; i < maxBytes; ++i) {
            byte read = buffer.readByte();
            result |= (long) (read & 0x7F) << (7 * i);
            if ((read & 0x80) == 0) {
                return result;
            }
        }
        // A too-long number throws IllegalArgumentException here, whereas Minecraft's VarInt and
        // VarLong readers throw a plain RuntimeException.
        throw new IllegalArgumentException("Variable-length number longer than " + maxBytes + " bytes");
    }
}
