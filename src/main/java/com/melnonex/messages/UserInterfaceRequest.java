package com.melnonex.messages;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.visa.vac.tc.emvconverter.Exception.VacTcSdkException;

import java.lang.reflect.Method;

public class UserInterfaceRequest extends BaseRequest {
    private static byte[] nameBytes;
    private static int nameSeed;
    private static long decodeKey;

    static {
        initStatics();
        decodeKey = -3250611418078267955L;
    }

    /**
     * Constructor that initializes a new {@code UserInterfaceRequest} instance with
     * a 13-byte default value and default fields if the input data is {@code null}.
     *
     * @param data The {@code UserInterfaceRequest} raw data to work on
     */
    public UserInterfaceRequest(com.sdk.bytes.ByteData data)
    {
        super(CodeLookup.forTag(0xDF8116), (data != null) ? data : com.sdk.bytes.ByteData.allocate(13));

        if (data == null) {
            this.setMessageId(com.sdk.types.MessageIdentifier.NA);
            this.setStatus(com.sdk.types.UiStatus.NA);

            this.setHoldTime(com.sdk.bytes.ByteData.fromHex(""));
            this.setLanguagePreference(com.sdk.bytes.ByteData.fromHex("0000000000000000"));
        }
    }

    /**
     * Decodes an obfuscated string and stores the result in {@code out[0]}.
     */
    private static void decode(int offset, String encoded, Object[] out)
    {
        try {
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            com.sdk.codec.DecodeState state = new com.sdk.codec.DecodeState();
            char[] decoded = com.sdk.codec.DecodeState.prepare(decodeKey ^ 0x47764c69431f76aeL, chars, offset);
            state.index = 4;
            while (state.index < decoded.length) {
                state.position = state.index - 4;
                int current = state.index;
                long mixed = decoded[state.index] ^ decoded[state.index % 4];
                long position = state.position;
                long key = decodeKey;
                Throwable failure;
                step: {
                    char decodedChar;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = position;
                        args[0] = mixed;
                        Object method = com.sdk.reflect.MethodCache.get(-858097819);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            method = com.sdk.reflect.MethodCache.resolve((char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)
                                    - 1), (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 38,
                                    2444 - Color.argb(0, 0, 0, 0), -736266470, false, "",
                                    new Class[]{long.class, long.class, long.class});
                        }
                        decodedChar = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    decoded[current] = decodedChar;
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = com.sdk.reflect.MethodCache.get(-1297929907);
                        if (method == null) {
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            char keyChar = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 37487);
                            int nameLength = 25 - TextUtils.getOffsetAfter("", 0);
                            float minVolume = AudioTrack.getMinVolume();
                            int nameOffset = 1297 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            method = com.sdk.reflect.MethodCache.resolve(keyChar, nameLength, nameOffset, -1436276430, false,
                                    buildName(zero, zeroCopy, (byte) zeroCopy), new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            out[0] = new String(decoded, 4, decoded.length - 4);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Displays the {@code UserInterfaceRequest} data in a readable format for
     * logging and debugging.
     *
     * @return The {@code UserInterfaceRequest} information, formatted in a human-readable way
     */
    @Override
    public String toString()
    {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("\n ========================= User Interface Request Data START ========================= \n");
            builder.append("User Interface Request Data:\n");
            builder.append("    Message Identifier  = ").append(this.getMessageId().getLabel());
            com.sdk.types.UiStatus status = this.getStatus();
            String statusText;
            try {
                int offset = View.MeasureSpec.getSize(0) + 1;
                Object[] out = new Object[1];
                decode(offset, "", out);
                // Calls the decoded Enum method on the status
                statusText = (String) Enum.class.getMethod((String) out[0], null).invoke(status, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            builder.append("\n    Status = ").append(statusText);
            builder.append("\n    Hold Time           = ").append(this.getHoldTime().toHex());
            builder.append("\n    Language Preference = ").append(this.getLanguagePreference().toHex());
            builder.append("\n    \n");
            builder.append(" ========================= User Interface Request Data END ========================= \n");
            return builder.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /*
     * Accessors for the fields stored in the value.
     */

    public com.sdk.types.MessageIdentifier getMessageId()
    {
        // Reads the byte at index 0 of the value
        Object[] args = {this.value, 0};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        return com.sdk.types.MessageIdentifier.fromCode((Byte) com.sdk.bytes.ByteData.dispatch(leadPad, 1550838629,
                VacTcSdkException.Billing(), -1550838626, midPad, args, tailPad));
    }

    public void setMessageId(com.sdk.types.MessageIdentifier messageId)
    {
        this.value.setByte(0, messageId.getCode());
    }

    public com.sdk.types.UiStatus getStatus()
    {
        Object[] args = {this.value, 1};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        return com.sdk.types.UiStatus.fromCode((Byte) com.sdk.bytes.ByteData.dispatch(leadPad, 1550838629,
                VacTcSdkException.Billing(), -1550838626, midPad, args, tailPad));
    }

    public void setStatus(com.sdk.types.UiStatus status)
    {
        this.value.setByte(1, status.getCode());
    }

    public com.sdk.bytes.ByteData getHoldTime()
    {
        // Reads bytes 2 to 5 of the value
        Object[] args = {this.value, 2, 5};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        return (com.sdk.bytes.ByteData) com.sdk.bytes.ByteData.dispatch(leadPad, -427136024, VacTcSdkException.Billing(),
                427136028, midPad, args, tailPad);
    }

    public void setHoldTime(com.sdk.bytes.ByteData holdTime)
    {
        this.value.setBytes(2, holdTime.toBytes());
    }

    public com.sdk.bytes.ByteData getLanguagePreference()
    {
        Object[] args = {this.value, 5, 13};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        return (com.sdk.bytes.ByteData) com.sdk.bytes.ByteData.dispatch(leadPad, -427136024, VacTcSdkException.Billing(),
                427136028, midPad, args, tailPad);
    }

    public void setLanguagePreference(com.sdk.bytes.ByteData languagePreference)
    {
        this.value.setBytes(5, languagePreference.toBytes());
    }

    @Override
    public com.sdk.bytes.ByteData getValue()
    {
        Object[] statusArgs = new Object[2];
        Object[] messageIdArgs = new Object[2];
        com.sdk.bytes.ByteData result = com.sdk.bytes.ByteData.allocate(0);
        messageIdArgs[0] = result;
        Object[] messageIdRead = {this.value, 0};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        messageIdArgs[1] = com.sdk.bytes.ByteData.dispatch(leadPad, 1550838629, VacTcSdkException.Billing(),
                -1550838626, midPad, messageIdRead, tailPad);
        statusArgs[0] = result;
        leadPad = VacTcSdkException.Billing();
        midPad = VacTcSdkException.Billing();
        tailPad = VacTcSdkException.Billing();
        // Appends the message identifier byte
        com.sdk.bytes.ByteData.dispatch(leadPad, 93269281, VacTcSdkException.Billing(), -93269276, midPad,
                messageIdArgs, tailPad);
        Object[] statusRead = {this.value, 1};
        leadPad = VacTcSdkException.Billing();
        midPad = VacTcSdkException.Billing();
        tailPad = VacTcSdkException.Billing();
        statusArgs[1] = com.sdk.bytes.ByteData.dispatch(leadPad, 1550838629, VacTcSdkException.Billing(),
                -1550838626, midPad, statusRead, tailPad);
        leadPad = VacTcSdkException.Billing();
        midPad = VacTcSdkException.Billing();
        tailPad = VacTcSdkException.Billing();
        // Appends the status byte
        com.sdk.bytes.ByteData.dispatch(leadPad, 93269281, VacTcSdkException.Billing(), -93269276, midPad,
                statusArgs, tailPad);
        result.appendBytes(this.getHoldTime().toBytes());
        result.append(this.getLanguagePreference());
        return result;
    }

    private static String buildName(short first, int second, short third)
    {
        int current = 72 - second * 4;
        int count = third * 3;
        int index = 3 - first * 4;
        byte[] table = nameBytes;
        byte[] result = new byte[1 - count];
        int last = 0 - count;
        int position = -1;
        if (table == null) {
            current = index + last;
        }
        while (true) {
            position++;
            result[position] = (byte) current;
            if (position == last) {
                return new String(result, 0);
            }
            index++;
            current += table[index];
        }
    }

    static void initStatics()
    {
        nameBytes = new byte[]{};
        nameSeed = 157;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
