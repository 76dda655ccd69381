/*
 * Stand-in for the Umeng feedback SDK (the outside feedback server cannot be had here): a plain
 * input whose sent text is kept in the app's file feedback.txt instead of being sent.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** Shows the input; send adds its text as a line of the file. */
    public void startFeedbackActivity() {
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context).setTitle("Feedback").setView(input)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            FileWriter out = new FileWriter(new File(context.getFilesDir(), "feedback.txt"), true);
                            out.write(input.getText() + "\n");
                            out.close();
                        } catch (IOException e) {
                            Log.e("FeedbackAgent", "cannot keep the feedback", e);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
