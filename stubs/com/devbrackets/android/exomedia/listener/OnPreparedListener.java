// Stand-in for exomedia's OnPreparedListener: exomedia is served only as 5.x, on AndroidX and media3.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}
