package com.melnonex.messages;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ZeroPaddedMessage extends BaseRequest {
    public ZeroPaddedMessage(com.sdk.bytes.ByteData data)
    {
        super(
                CodeLookup.forTag(0x9F1E),
                (data != null) ? data :
                        com.sdk.bytes.ByteData.fromBytes(Stream.generate(() -> "0")
                                .limit(8)
                                .collect(Collectors.joining())
                                .getBytes())
        );
    }
}
