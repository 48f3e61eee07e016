package com.zallatia.unipaysdk.io;

/**
 * Base of the audio-jack UART waveform builders, one per sample rate.
 */
public abstract class CommandManageUARTWaveform {

    public abstract void adjustDirection(int bitDirection);

    public abstract byte[] getWaveBufferDataByFlag(byte flag);
}
