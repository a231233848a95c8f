// Stand-in for media3's PlaybackException: the error code, the codes the app names, and the
// code's name (this stand-in names a code by its number).
package androidx.media3.common;

public final class PlaybackException extends Exception {
    public static final int ERROR_CODE_IO_UNSPECIFIED = 2000;
    public static final int ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE = 2003;
    public static final int ERROR_CODE_IO_BAD_HTTP_STATUS = 2004;
    public static final int ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED = 3003;
    public static final int ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED = 3004;
    public static final int ERROR_CODE_DECODER_INIT_FAILED = 4001;
    public static final int ERROR_CODE_DECODER_QUERY_FAILED = 4002;
    public static final int ERROR_CODE_DECODING_FAILED = 4003;
    public static final int ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES = 4004;
    public static final int ERROR_CODE_DECODING_FORMAT_UNSUPPORTED = 4005;

    public final int errorCode;

    /**
     * Takes no cause, unlike media3's constructor of message, cause and code.
     */
    public PlaybackException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * 2003 gives ERROR_CODE_2003 here, not ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE.
     */
    public String getErrorCodeName() {
        return "ERROR_CODE_" + errorCode;
    }
}
