// Stand-in for the iFlytek cloud speech SDK (not had here).
package com.iflytek.cloud;

public class SpeechError {
}
