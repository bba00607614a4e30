package maa.fullscreen.bhojpurivideoringtoneforincomingcall.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import java.util.ArrayList;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.model.MyContact;

/**
 * Wraps reads and writes on the "contact" table, keyed by the "number" column. Failures are shown
 * to the user as a Toast and reported through the return value, not thrown.
 */
public class DatabaseQueryClass {

	private Context context;

	public DatabaseQueryClass(Context context) {
		this.context = context;
	}



	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long insertStudent(String number,String theme,String url,String buttonred,String buttongreen,String scall,String style) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("number", number);

		values.put("scall", scall);

		values.put("theme", theme);
		values.put("url", url);


		values.put("buttonred", buttonred);


		values.put("buttongreen", buttongreen);

		values.put("style", style);



		long newRowId = 0;
		try {
			// insertOrThrow raises SQLiteException on a constraint failure instead of returning -1
			// quietly, so the catch below is what shows the Toast and returns -1.
			newRowId=db.insertOrThrow("contact", null, values);
			return newRowId;

		} catch (SQLiteException e) {
			Toast.makeText(context, "Operation failed: " + e.getMessage(),Toast.LENGTH_LONG).show();
			return -1;
		} finally {
			// The database is closed after every call, so each method reopens it through the
			// helper and no SQLiteDatabase may be kept between calls.
			db.close();
		}
	}


	public ArrayList<MyContact> getAllStudent() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this.context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.query("contact", null,
					null, null, null, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				ArrayList<MyContact> students = new ArrayList<MyContact>();

				do {
					int numberIndex = cursor
							.getColumnIndex("number");
					String number = cursor.getString(numberIndex);


					int phoneIndex = cursor
							.getColumnIndex("theme");
					String phone = cursor.getString(phoneIndex);

					int numberIndex2 = cursor
							.getColumnIndex("buttonred");
					String buttonred = cursor.getString(numberIndex2);

					int numberIndex4 = cursor
							.getColumnIndex("buttongreen");
					String buttongreen = cursor.getString(numberIndex4);


					int url1 = cursor
							.getColumnIndex("url");
					String url = cursor.getString(url1);

					int file = cursor
							.getColumnIndex("scall");
					String file3 = cursor.getString(file);


					int  style = cursor.getColumnIndex("style");
					String style2 = cursor.getString(style);


					students.add(new MyContact(number, phone,buttonred,buttongreen,url,file3,context,style2));

				} while (cursor.moveToNext());

				return students;
			}

		} catch (Exception e) {
			Toast.makeText(this.context, "Operation failed", Toast.LENGTH_SHORT).show();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		// An empty table and a failed query both end here, so callers always get an empty list and
		// never null.
		return  new ArrayList<MyContact>();
	}

	public MyContact getStudentByNumber(String regNo) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		MyContact student = null;
		try {

			String query = "number = ? ";
			String[] queryValue = new String[] { String.valueOf(regNo) };
			cursor = db.query("contact", null, query,
					queryValue, null, null, null);

			// Only the first matching row is read; if several rows share a number, the rest are
			// ignored. With no match the method returns null.
			if (cursor.moveToFirst()) {

				int numberIndex = cursor
						.getColumnIndex("number");
				String number = cursor.getString(numberIndex);

				int phoneNumberIndex = cursor
						.getColumnIndex("theme");
				String phoneNumber = cursor.getString(phoneNumberIndex);


				int phoneNumberIndex2 = cursor
						.getColumnIndex("buttonred");
				String buttonred = cursor.getString(phoneNumberIndex2);


				int phoneNumberIndex4 = cursor
						.getColumnIndex("buttongreen");
				String buttongreen = cursor.getString(phoneNumberIndex4);




				int file11 = cursor
						.getColumnIndex("scall");
				String file14 = cursor.getString(file11);



				int file1 = cursor
						.getColumnIndex("url");
				String file3 = cursor.getString(file1);



				int file2 = cursor
						.getColumnIndex("style");
				String file4 = cursor.getString(file2);




				// The constructor takes url before scall here, so file3 (url) goes ahead of file14
				// (scall), the same order getAllStudent uses.
				student = new MyContact(number, phoneNumber,buttonred,buttongreen,file3,file14,context,file4);
			}

		} catch (Exception e) {
			Toast.makeText(context, "Operation failed", Toast.LENGTH_SHORT).show();

		} finally {
			if (cursor != null)
				cursor.close();
			db.close();

		}

		return student;
	}

	public long updateStudentInfo(String number,String theme,String url,String buttonred,String buttongreen,String scall,String style) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long result = 0;

		ContentValues values = new ContentValues();
		values.put("number", number);

		values.put("theme", theme);
		values.put("scall", scall);

		values.put("buttongreen", buttongreen);

		values.put("buttonred", buttonred);


		values.put("url", url);
		values.put("style", style);



		try {
			// updating row
			String query = "number = ? ";
			String[] queryValue = new String[] { number };
			 // The number is both a new value and the WHERE key, so this call cannot change a
			 // row's number. The result is the count of rows changed, 0 when none match or the
			 // update fails.
			 result = db.update("contact", values, query, queryValue);

		} catch (SQLiteException e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();

		} finally {
			db.close();
		}
		return result;



	}

	public long deleteStudentByRegNum(String regNo) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// This stays -1 only when the delete throws; a delete that matches no row returns 0.
		int result = -1;
		try {

			String query = "number = ? ";
			String[] queryVal = new String[] { String.valueOf(regNo) };
			result = db.delete("contact", query,
					queryVal);

		} catch (SQLiteException e) {

			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		} finally {

			db.close();
		}

		return result;
	}

	public boolean deleteAllStudents() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean result = false;

		try {
			db.delete("contact", null, null);

			// Success is judged by the table being empty afterwards rather than by the delete
			// count, so clearing an already empty table also returns true.
			if (DatabaseUtils.queryNumEntries(db, "contact") == 0)
				result = true;

		} catch (SQLiteException e) {

			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		} finally {
			db.close();
		}
		return result;

	}
}
