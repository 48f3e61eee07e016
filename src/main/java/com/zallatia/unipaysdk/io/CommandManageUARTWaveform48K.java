package com.zallatia.unipaysdk.io;

/**
 * 48K variant. Frames are 10 samples long, and each data bit's first frame depends on the level
 * the previous bit left.
 */
public class CommandManageUARTWaveform48K extends CommandManageUARTWaveform {

    byte peak2idleSmooth[]=new byte[20];
    byte valley2idleSmooth[]=new byte[20];
    byte idle2peakSmooth[]=new byte[4];
    byte idle2valleySmooth[]=new byte[4];
    byte smooth[]=new byte[40];
    byte smoothFromIdle[]=new byte[8];

    byte lineFrame[]= {(byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80, (byte)0x80};
    byte negativeFrameLine[]= {1, -1, 1, -1,1, -1, 1, -1, 1, -1};
    byte positiveFrameLine[]= {-1, 1,  -1,1, -1,  1,-1,1, -1,1};

    byte negativeFrame[]= { 1, -1,  1, -1, 1, -1,  1, -1, 1, -1};
    byte positiveFrame[]= { -1, 1,  -1, 1, -1, 1,  -1, 1, -1, 1  };

    /**
     * These equal the normal frames except under direction 0, where positiveFrame and
     * negativeFrame begin with two 0x80 samples that the Flat frames omit.
     */
    byte negativeFrameFlat[]= { 1, -1,  1, -1, 1, -1,  1, -1, 1, -1};
    byte positiveFrameFlat[]= { -1, 1,  -1, 1, -1, 1,  -1, 1, -1, 1  };

  byte endFrame[]= {-1, 1,  -1, 1, -1, 1,  -1, 1};








    /**
     * Fills the ramps and sets frame polarity for 1 or 0. Other values keep the current frames,
     * and smooth and smoothFromIdle stay zero until 0 or 1 is given.
     */
    @Override
    public void adjustDirection(int bitDirection){

    // ramp from peak back to idle in steps of 6
            for(int i=0;i<peak2idleSmooth.length;i++){
             // Falls from 249 at i=0 to 135 at i=19 in steps of 6, ending just above 0x80.
                peak2idleSmooth[i]=(byte)(255-(i+1)*6);
        }

        // ramp from valley back to idle in steps of 6
            for(int i=0;i<valley2idleSmooth.length;i++){
             // Rises from 6 at i=0 to 120 at i=19, ending just below 0x80.
                valley2idleSmooth[i]=(byte)((i+1)*6);
        }

    // Only four steps leave idle, against twenty returning to it, so smoothFromIdle is 8 bytes
    // while smooth is 40.
    idle2peakSmooth[3] = (byte)0xDE;
    idle2peakSmooth[2] = (byte)0xBE;
    idle2peakSmooth[1] = (byte)0x9E;
    idle2peakSmooth[0] = (byte)0x8B;

    idle2valleySmooth[3] = (byte)0x0C;
    idle2valleySmooth[2] = (byte)0x1F;
    idle2valleySmooth[1] = (byte)0x3F;
    idle2valleySmooth[0] = (byte)0x5F;

    if(bitDirection==1){
        // set Frame order
        positiveFrameLine[0]= 1;
        positiveFrameLine[1]= -1;
        positiveFrameLine[2]= 1;
        positiveFrameLine[3]= -1;
        positiveFrameLine[4]= 1;
        positiveFrameLine[5]= -1;
        positiveFrameLine[6]= 1;
        positiveFrameLine[7]= -1;
        positiveFrameLine[8]= 1;
        positiveFrameLine[9]= -1;

        positiveFrame[0]= 1;
        positiveFrame[1]= -1;
        positiveFrame[2]= 1;
        positiveFrame[3]=-1;
        positiveFrame[4]= 1;
        positiveFrame[5]= -1;
        positiveFrame[6]= 1;
        positiveFrame[7]=-1;
        positiveFrame[8]= 1;
        positiveFrame[9]= -1;

        negativeFrame[0]= -1;
        negativeFrame[1]= 1;
        negativeFrame[2]= -1;
        negativeFrame[3]=1;
        negativeFrame[4]= -1;
        negativeFrame[5]= 1;
        negativeFrame[6]= -1;
        negativeFrame[7]=1;
        negativeFrame[8]= -1;
        negativeFrame[9]= 1;

        positiveFrameFlat[0]= 1;
        positiveFrameFlat[1]= -1;
        positiveFrameFlat[2]= 1;
        positiveFrameFlat[3]=-1;
        positiveFrameFlat[4]= 1;
        positiveFrameFlat[5]= -1;
        positiveFrameFlat[6]= 1;
        positiveFrameFlat[7]=-1;
        positiveFrameFlat[8]= 1;
        positiveFrameFlat[9]= -1;

        negativeFrameFlat[0]= -1;
        negativeFrameFlat[1]= 1;
        negativeFrameFlat[2]= -1;
        negativeFrameFlat[3]=1;
        negativeFrameFlat[4]= -1;
        negativeFrameFlat[5]= 1;
        negativeFrameFlat[6]= -1;
        negativeFrameFlat[7]=1;
        negativeFrameFlat[8]= -1;
        negativeFrameFlat[9]= 1;



        endFrame[0]=-1;
        endFrame[1]=1;
        endFrame[2]=-1;
        endFrame[3]=1;
        endFrame[4]=-1;
        endFrame[5]=1;
        endFrame[6]=-1;
        endFrame[7]=1;

            // 20 valley/peak pairs, valley first: 6, 249, 12, 243, ... 120, 135.
            for(int i=0;i<smooth.length/2;i++){
                smooth[2*i]=valley2idleSmooth[i];
               smooth[2*i+1]=peak2idleSmooth[i];
            }

            smoothFromIdle[0]=idle2peakSmooth[0];
            smoothFromIdle[1]=idle2valleySmooth[0];
             smoothFromIdle[2]=idle2peakSmooth[1];
            smoothFromIdle[3]=idle2valleySmooth[1];
             smoothFromIdle[4]=idle2peakSmooth[2];
              smoothFromIdle[5]=idle2valleySmooth[2];
              smoothFromIdle[6]=idle2peakSmooth[3];
               smoothFromIdle[7]=idle2valleySmooth[3];

    }else if(bitDirection==0){
        // set frame order
        positiveFrameLine[0]=-1;
        positiveFrameLine[1]= 1;
        positiveFrameLine[2]=-1;
        positiveFrameLine[3]= 1;
        positiveFrameLine[4]=-1;
        positiveFrameLine[5]= 1;
        positiveFrameLine[6]=-1;
        positiveFrameLine[7]= 1;
        positiveFrameLine[8]=-1;
        positiveFrameLine[9]= 1;

        // Direction 0 leads positiveFrame and negativeFrame with two 0x80 samples, while the Flat
        // frames keep a full alternation.
        positiveFrame[0]=(byte)128;
        positiveFrame[1]=(byte)128;
        positiveFrame[2]=-1;
        positiveFrame[3]= 1;
        positiveFrame[4]=-1;
        positiveFrame[5]= 1;

        positiveFrame[6]=-1;
        positiveFrame[7]= 1;
        positiveFrame[8]=-1;
        positiveFrame[9]= 1;

        negativeFrame[0]=(byte)128;
        negativeFrame[1]=(byte)128;
        negativeFrame[2]=1;
        negativeFrame[3]=-1;
        negativeFrame[4]=1;
        negativeFrame[5]=-1;

        negativeFrame[6]=1;
        negativeFrame[7]=-1;
        negativeFrame[8]=1;
        negativeFrame[9]=-1;


        positiveFrameFlat[0]=-1;
        positiveFrameFlat[1]= 1;
        positiveFrameFlat[2]=-1;
        positiveFrameFlat[3]= 1;

        positiveFrameFlat[4]=-1;
        positiveFrameFlat[5]= 1;

        positiveFrameFlat[6]=-1;
        positiveFrameFlat[7]= 1;
        positiveFrameFlat[8]=-1;
        positiveFrameFlat[9]= 1;

        negativeFrameFlat[0]=1;
        negativeFrameFlat[1]=-1;
        negativeFrameFlat[2]=1;
        negativeFrameFlat[3]=-1;

        negativeFrameFlat[4]=1;
        negativeFrameFlat[5]=-1;

        negativeFrameFlat[6]=1;
        negativeFrameFlat[7]=-1;
        negativeFrameFlat[8]=1;
        negativeFrameFlat[9]=-1;



            // Peak first here: 249, 6, 243, 12, ... 135, 120.
            for(int i=0;i<smooth.length/2;i++){
                smooth[2*i]=peak2idleSmooth[i];
                smooth[2*i+1]=valley2idleSmooth[i];
            }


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
     * Option 0 relies on every frame it uses being 10 samples long. The 100-byte buffer holds
     * exactly the leading negativeFrame, two frames for each of four bits, and one closing frame.
     * Other options replace this buffer.
     */
    @Override
    public byte[] getWaveBufferDataByFlag(byte flag){

        byte cur_flag=flag;
        byte cur_flag_bit=0;
        // The mask drops sign-extended bits, so flag 0xF0 gives 0x0F.
        byte waveOption=(byte) ((flag>>4)&0x0f);
        byte[] waveDataBuffer= new byte[positiveFrame.length*10];
        int cur_pos=0;
        // Written before the option check, so only option 0 keeps this leading frame.
        System.arraycopy(negativeFrame, 0, waveDataBuffer, cur_pos, negativeFrame.length);
        cur_pos=cur_pos+negativeFrame.length;
     if(waveOption==0x00){
             // level left by the previous bit: 0 after a zero bit, 1 after a one bit
             int last_state=0;
            for(int i=0;i<4;i++){
                cur_flag_bit = (byte) (cur_flag & 0x01);
        // Each bit takes two frames. The first is the Flat variant only when the bit differs from
        // the previous one, and the initial state 0 makes a leading one bit use it.
        if (cur_flag_bit == 0) {
            if(last_state==0) {
                System.arraycopy(positiveFrame, 0, waveDataBuffer, cur_pos, positiveFrame.length);
                cur_pos = cur_pos + positiveFrame.length;

                System.arraycopy(negativeFrame, 0, waveDataBuffer, cur_pos, negativeFrame.length);
                cur_pos = cur_pos + negativeFrame.length;
            }else if(last_state==1){
                System.arraycopy(positiveFrameFlat, 0, waveDataBuffer, cur_pos, positiveFrameFlat.length);
                cur_pos = cur_pos + positiveFrameFlat.length;

                System.arraycopy(negativeFrame, 0, waveDataBuffer, cur_pos, negativeFrame.length);
                cur_pos = cur_pos + negativeFrame.length;
            }
            last_state=0;
        } else {
            if(last_state==0) {
                System.arraycopy(negativeFrameFlat, 0, waveDataBuffer, cur_pos, negativeFrameFlat.length);
                cur_pos = cur_pos + negativeFrameFlat.length;

                System.arraycopy(positiveFrame, 0, waveDataBuffer, cur_pos, positiveFrame.length);
                cur_pos = cur_pos + positiveFrame.length;
            }else if(last_state==1) {
                System.arraycopy(negativeFrame, 0, waveDataBuffer, cur_pos, negativeFrame.length);
                cur_pos = cur_pos + negativeFrame.length;

                System.arraycopy(positiveFrame, 0, waveDataBuffer, cur_pos, positiveFrame.length);
                cur_pos = cur_pos + positiveFrame.length;
            }
            last_state=1;
        }

                // Parsed as flag >> (i + 1) on the original flag; flag 0x0A yields bits 0, 1, 0,
                // 1.
                cur_flag=(byte) (flag>>i+1);
            }
            // The closing positive frame follows the same rule: Flat only after a one bit.
            if(last_state==0){
                System.arraycopy(positiveFrame, 0, waveDataBuffer, cur_pos, positiveFrame.length);
                cur_pos = cur_pos + positiveFrame.length;
            }else if(last_state==1){
                System.arraycopy(positiveFrameFlat, 0, waveDataBuffer, cur_pos, positiveFrameFlat.length);
                cur_pos = cur_pos + positiveFrameFlat.length;

            }
        }else if(waveOption==0x0F){
            waveDataBuffer= new byte[positiveFrameLine.length];
            System.arraycopy(positiveFrameLine, 0, waveDataBuffer, 0, positiveFrameLine.length);
        }else if(waveOption==0x05){
            waveDataBuffer= new byte[smoothFromIdle.length];
            System.arraycopy(smoothFromIdle, 0, waveDataBuffer, 0, smoothFromIdle.length);
        }else if(waveOption==0x06){
            waveDataBuffer= new byte[smooth.length];
            System.arraycopy(smooth, 0, waveDataBuffer, 0, smooth.length);
        } else if (waveOption==0x07) {
            waveDataBuffer= new byte[lineFrame.length];
            System.arraycopy(lineFrame, 0, waveDataBuffer, 0, lineFrame.length);
        }else{
            // Unknown high nibble: no waveform.
            return null;
        }
        return waveDataBuffer;
    }
}
