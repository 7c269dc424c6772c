// Stand-in for the iFlytek cloud speech SDK (not had here).
package com.iflytek.cloud;

/**
 * Lists only these keys; the SDK defines many more.
 */
public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String DOMAIN = "domain";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String MIXED_THRESHOLD = "mixed_threshold";
    public static final String SPEECH_TIMEOUT = "speech_timeout";
    public static final String VAD_EOS = "vad_eos";
    public static final String VAD_BOS = "vad_bos";
}
