/*
 * Copies the text it is sent to the clipboard and shows a confirmation toast. The clip is plain
 * text, labelled with the intent's MIME type. The activity then closes at once without showing any
 * screen.
 */
package vsv.mountainroot.libretorrent;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import vsv.mountainroot.torrentsearchenginetwenty.R;

public class SendTextToClipboard extends Activity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(Intent.EXTRA_TEXT)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            ClipData clipData = ClipData.newPlainText(intent.getType(), text);
            clipboard.setPrimaryClip(clipData);
            Toast.makeText (getApplicationContext(), R.string.text_copied_to_clipboard, Toast.LENGTH_SHORT).show();
        }

        // finish runs whether or not EXTRA_TEXT was present, and overridePendingTransition(0,0)
        // turns off the closing animation so nothing flashes on screen.
        finish();
        overridePendingTransition(0,0);
    }

}
