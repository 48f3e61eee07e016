package com.zallatia.unipaysdk.io;

/**
 * Builds the 24K sample buffers from fixed frames. A sample of -1 is stored as 0xFF and 1 as 0x01,
 * and the ramps below approach 0x80 from both sides.
 */
public class CommandManageUARTWaveform24K extends CommandManageUARTWaveform {

    byte peak2idleSmooth[]=new byte[4];
    byte valley2idleSmooth[]=new byte[4];
    byte idle2peakSmooth[]=new byte[4];
    byte idle2valleySmooth[]=new byte[4];
    byte smooth[]=new byte[8];
    byte smoothFromIdle[]=new byte[8];

    byte lineFrame[]= { (byte)128,(byte)128};
    byte idleLineFrame[]= { (byte)0x80,(byte)0x80,(byte)0x80, (byte)0x80};
    /**
     * These initial values equal what adjustDirection(0) writes, so buffers built before any call
     * use direction 0.
     */
    byte negativeFrame[]= { 1, -1,  1,-1};
    byte positiveFrame[]= { -1, 1,  -1, 1 };

    byte startFrame[]={ (byte)0x80,(byte)0x80, 1, -1,  1, -1};
    byte stopFrame[]=  { -1, 1,  -1, 1};





    /**
     * Fills the ramps, then sets frame polarity: 1 inverts every +1/-1 sample and 0 restores the
     * initial pattern. Any other value keeps the current frames, and if 0 or 1 was never given,
     * smooth and smoothFromIdle stay all zero.
     */
    @Override
    public void adjustDirection(int bitDirection){

    // ramp from peak back to idle
    peak2idleSmooth[0]=(byte)0xDE;
    peak2idleSmooth[1]=(byte)0xBE;
    peak2idleSmooth[2]=(byte)0x9E;
    peak2idleSmooth[3]=(byte)0x8B;


        // ramp from valley back to idle
    valley2idleSmooth[0]=(byte)0x0C;
    valley2idleSmooth[1]=(byte)0x1F;
    valley2idleSmooth[2]=(byte)0x3F;
    valley2idleSmooth[3]=(byte)0x5F;

    // Reverse of peak2idleSmooth, so index 0 starts nearest idle and the ramp rises toward the
    // peak.
    idle2peakSmooth[3] = (byte)0xDE;
    idle2peakSmooth[2] = (byte)0xBE;
    idle2peakSmooth[1] = (byte)0x9E;
    idle2peakSmooth[0] = (byte)0x8B;

    // Reverse of valley2idleSmooth, falling from near idle toward the valley.
    idle2valleySmooth[3] = (byte)0x0C;
    idle2valleySmooth[2] = (byte)0x1F;
    idle2valleySmooth[1] = (byte)0x3F;
    idle2valleySmooth[0] = (byte)0x5F;

    if(bitDirection==1){
        positiveFrame[0]= 1;
        positiveFrame[1]= -1;
        positiveFrame[2]= 1;
        positiveFrame[3]=-1;

        negativeFrame[0]= -1;
        negativeFrame[1]= 1;
        negativeFrame[2]= -1;
        negativeFrame[3]=1;
        startFrame[0]=(byte)0x80;
        startFrame[1]=(byte)0x80;
        startFrame[2]=-1;
        startFrame[3]=1;
        startFrame[4]=-1;
        startFrame[5]=1;
        stopFrame[0]=1;
        stopFrame[1]=-1;
        stopFrame[2]=1;
        stopFrame[3]=-1;

        // Interleaves the two ramps sample by sample, valley first: 0x0C, 0xDE, 0x1F, 0xBE, ...
        // 0x5F, 0x8B.
        smooth[0]=valley2idleSmooth[0];
        smooth[1]=peak2idleSmooth[0];
           smooth[2]=valley2idleSmooth[1];
           smooth[3]=peak2idleSmooth[1];
           smooth[4]=valley2idleSmooth[2];
           smooth[5]=peak2idleSmooth[2];
           smooth[6]=valley2idleSmooth[3];
        smooth[7]=peak2idleSmooth[3];


            // Interleaves the ramps leaving idle, peak side first: 0x8B, 0x5F, 0x9E, 0x3F, ...
            smoothFromIdle[0]=idle2peakSmooth[0];
            smoothFromIdle[1]=idle2valleySmooth[0];
             smoothFromIdle[2]=idle2peakSmooth[1];
            smoothFromIdle[3]=idle2valleySmooth[1];
             smoothFromIdle[4]=idle2peakSmooth[2];
              smoothFromIdle[5]=idle2valleySmooth[2];
              smoothFromIdle[6]=idle2peakSmooth[3];
               smoothFromIdle[7]=idle2valleySmooth[3];

    }else if(bitDirection==0){
         positiveFrame[0]=-1;
         positiveFrame[1]= 1;
         positiveFrame[2]=-1;
         positiveFrame[3]= 1;

         negativeFrame[0]=1;
         negativeFrame[1]=-1;
         negativeFrame[2]=1;
         negativeFrame[3]=-1;

         stopFrame[0]=-1;
         stopFrame[1]=1;
         stopFrame[2]=-1;
         stopFrame[3]=1;


         startFrame[0]=(byte)0x80;
         startFrame[1]=(byte)0x80;
         startFrame[2]=1;
         startFrame[3]=-1;
         startFrame[4]=1;
      startFrame[5]=-1;



         // Same interleave as direction 1 but peak first: 0xDE, 0x0C, 0xBE, 0x1F, ...
         smooth[0]=peak2idleSmooth[0];
         smooth[1]=valley2idleSmooth[0];
              smooth[2]=peak2idleSmooth[1];
         smooth[3]=valley2idleSmooth[1];
             smooth[4]=peak2idleSmooth[2];
             smooth[5]=valley2idleSmooth[2];
              smooth[6]=peak2idleSmooth[3];
              smooth[7]=valley2idleSmooth[3];



             smoothFromIdle[0]=idle2valleySmooth[0];
             smoothFromIdle[1]=idle2peakSmooth[0];
              smoothFromIdle[2]=idle2valleySmooth[1];
             smoothFromIdle[3]= idle2peakSmooth[1];
                smoothFromIdle[4]=idle2valleySmooth[2];
                smoothFromIdle[5]=idle2peakSmooth[2];
              smoothFromIdle[6]= idle2valleySmooth[3];
               smoothFromIdle[7]=idle2peakSmooth[3];

    }



    }








    /**
     * The high nibble of flag picks the waveform, and an unknown nibble returns null. Each result
     * is a new array reflecting the last adjustDirection call, so changing it leaves the frames
     * untouched.
     */
    @Override
    public byte[] getWaveBufferDataByFlag(byte flag){
        byte[] waveDataBuffer;

        byte cur_flag=flag;
        byte cur_flag_bit=0;
        // The mask drops the sign bits that shifting a negative byte brings in, so flag 0xF0 gives
        // 0x0F rather than -1.
        byte waveOption=(byte) ((flag>>4)&0x0f);

        if(waveOption==0x00){
            // 6 start samples, four bits of 4+2+4 samples each, and 4 stop samples: 50 bytes.
            waveDataBuffer= new byte[startFrame.length+(positiveFrame.length+lineFrame.length+negativeFrame.length)*4+stopFrame.length];
            int cur_pos=0;
            System.arraycopy(startFrame, 0, waveDataBuffer, cur_pos, startFrame.length);
            cur_pos=cur_pos+startFrame.length;

            // encode the low four bits of the flag, least significant first
            for(int i=0;i<4;i++) {
                cur_flag_bit = (byte) (cur_flag & 0x01);

                // A zero bit is sent as positive, idle, negative; a one bit in the reverse order.
                if (cur_flag_bit == 0) {
                    System.arraycopy(positiveFrame, 0, waveDataBuffer, cur_pos, positiveFrame.length);
                    cur_pos = cur_pos + positiveFrame.length;

                    System.arraycopy(lineFrame, 0, waveDataBuffer, cur_pos, lineFrame.length);
                    cur_pos = cur_pos + lineFrame.length;

                    System.arraycopy(negativeFrame, 0, waveDataBuffer, cur_pos, negativeFrame.length);
                    cur_pos = cur_pos + negativeFrame.length;
                } else {
                    System.arraycopy(negativeFrame, 0, waveDataBuffer, cur_pos, negativeFrame.length);
                    cur_pos = cur_pos + negativeFrame.length;

                    System.arraycopy(lineFrame, 0, waveDataBuffer, cur_pos, lineFrame.length);
                    cur_pos = cur_pos + lineFrame.length;

                    System.arraycopy(positiveFrame, 0, waveDataBuffer, cur_pos, positiveFrame.length);
                    cur_pos = cur_pos + positiveFrame.length;
                }
                // Parsed as flag >> (i + 1), always shifting the original flag; flag 0x05 yields
                // bits 1, 0, 1, 0.
                cur_flag=(byte) (flag>>i+1);
            }


            System.arraycopy(stopFrame, 0, waveDataBuffer, cur_pos, stopFrame.length);
            cur_pos=cur_pos+stopFrame.length;
        }else if(waveOption==0x0F){
 waveDataBuffer= new byte[positiveFrame.length];
            System.arraycopy(positiveFrame, 0, waveDataBuffer, 0, positiveFrame.length);
        }else if(waveOption==0x05){
            waveDataBuffer= new byte[smoothFromIdle.length];
            System.arraycopy(smoothFromIdle, 0, waveDataBuffer, 0, smoothFromIdle.length);
        }else if(waveOption==0x06){
            waveDataBuffer= new byte[smooth.length];
            System.arraycopy(smooth, 0, waveDataBuffer, 0, smooth.length);
        } else if (waveOption==0x07) {
            waveDataBuffer= new byte[idleLineFrame.length];
            System.arraycopy(idleLineFrame, 0, waveDataBuffer, 0, idleLineFrame.length);
        }else{
            return null;
        }
        return waveDataBuffer;
    }
}
