/*
 * Builds a spreadsheet export of a user list on a background thread and hands the resulting file,
 * or null, to an optional listener. The caller passes the sheet and file name and the users to the
 * constructor, sets a listener, then runs the task. doInBackground writes the workbook into a
 * folder under external storage, and the three main-thread hooks forward AsyncTask's lifecycle to
 * the listener.
 */
package com.welromex.content.asynctask;

import android.os.AsyncTask;
import android.os.Environment;

import com.welromex.content.object.User;
import com.welromex.nailsandspa.NailSpaApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes the given users to an .xls workbook with one sheet named mName: a header row, then one
 * row per user. The result is null when an IOException occurs or the workbook fails to close.
 */
public class ExportCSVAsyncTask extends AsyncTask<Void, Void, File> {
    public interface MyAsyncTaskListener {
        void onPreExecuteConcluded();
        void onPostExecuteConcluded(File file);
        void onCancelledConcluded();
    }

    private List<User> mUsers;
    private String mName;

    public ExportCSVAsyncTask(String name, List<User> users) {
        mName = name;
        mUsers = users;
    }

    private MyAsyncTaskListener mListener;
    public final void setListener(MyAsyncTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected File doInBackground(Void... params) {
        // The folder name comes from the current company profile, so exports made under different
        // profiles land in different folders.
        File exportDir = new File(Environment.getExternalStorageDirectory() + "/" + NailSpaApplication.getInstance().getCompanyProfile().getName() + "/");
        if (!exportDir.exists())
        {
            exportDir.mkdirs();
        }
        
        File file = new File(exportDir, mName + ".xls");
        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("vn", "VN"));

        try {
            WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
            // create a sheet
            WritableSheet sheet = workbook.createSheet(mName, 0);
            // column labels
            try {
                sheet.addCell(new Label(0, 0, "Full Name"));
                sheet.addCell(new Label(1, 0, "Customer ID"));
                sheet.addCell(new Label(2, 0, "Phone Number"));
                sheet.addCell(new Label(3, 0, "Email"));

                // Data rows start below the header: user i goes to row i + 1, so the third user (i
                // = 2) lands in row 3.
                for (int i = 0; i < mUsers.size(); i++) {
                    User user = mUsers.get(i);
                    sheet.addCell(new Label(0, i + 1, user.getFullName()));
                    sheet.addCell(new Label(1, i + 1, user.getCustomerId()));
                    sheet.addCell(new Label(2, i + 1, user.getPhone()));
                    sheet.addCell(new Label(3, i + 1, user.getEmail()));
                }
            }
            catch (WriteException e) {
                e.printStackTrace();
            }
            // close runs in finally so the workbook is released even when write throws; an
            // IOException from write still reaches the outer catch after that close.
            try {
                workbook.write();
            }
            finally {
                try {
                    workbook.close();
                }
                catch (WriteException e) {
                    e.printStackTrace();
                    file = null;
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // An IOException from createWorkbook or write yields a null result; a partly written
            // file is not deleted.
            file = null;
        }

        return file;
    }

    @Override
    protected final void onPreExecute() {
        if (mListener != null) {
            mListener.onPreExecuteConcluded();
        }
    }

    @Override
    protected final void onCancelled() {
        if (mListener != null) {
            mListener.onCancelledConcluded();
        }
    }

    @Override
    protected final void onPostExecute(File result) {
        if (mListener != null) {
            mListener.onPostExecuteConcluded(result);
        }
    }
}
