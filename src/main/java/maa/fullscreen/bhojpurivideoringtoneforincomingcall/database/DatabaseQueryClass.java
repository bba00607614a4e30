/*
 * Keeps per-number call screen settings (theme, url, button colours, scall, style) in a SQLite
 * table named "contact", reached through the DatabaseHelper singleton, and turns its rows into
 * MyContact objects. Each method gets the database, runs one insert, query, update or delete, and
 * closes it in a finally block. SQLite errors are shown as a Toast, and the method then returns a
 * fallback value (-1, 0, false, an empty list or null) instead of throwing.
 */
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

public class DatabaseQueryClass {

	/**
	 * Used to look up the helper, to show error Toasts, and passed into every MyContact built from
	 * a row.
	 */
	private Context context;

	public DatabaseQueryClass(Context context) {
		this.context = context;
	}



	/**
	 * The parameter order here differs from the MyContact constructor order used when reading
	 * back. Returns the new row id, or -1 after showing the SQLite error message.
	 */
	public long insertContact(String number,String theme,String url,String buttonred,String buttongreen,String scall,String style) {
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
			// insertOrThrow is used instead of insert so that a failed insert reaches the catch
			// block, rather than quietly returning -1.
			newRowId=db.insertOrThrow("contact", null, values);
			return newRowId;

		} catch (SQLiteException e) {
			Toast.makeText(context, "Operation failed: " + e.getMessage(),Toast.LENGTH_LONG).show();
			return -1;
		} finally {
			db.close();
		}
	}


	/**
	 * Builds one MyContact per row in table order. An empty table or any exception gives a new
	 * empty list, never null.
	 */
	public ArrayList<MyContact> getAllContacts() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this.context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.query("contact", null,
					null, null, null, null, null, null);

			// moveToFirst is false for an empty result, which skips the loop and falls through to
			// the empty list at the end.
			if (cursor != null && cursor.moveToFirst()) {
				ArrayList<MyContact> contacts = new ArrayList<MyContact>();

				do {
					// Column indexes are looked up by name, so the order of the table's columns
					// does not matter.
					int numberIndex = cursor
							.getColumnIndex("number");
					String number = cursor.getString(numberIndex);


					int themeIndex = cursor
							.getColumnIndex("theme");
					String theme = cursor.getString(themeIndex);

					int buttonredIndex = cursor
							.getColumnIndex("buttonred");
					String buttonred = cursor.getString(buttonredIndex);

					int buttongreenIndex = cursor
							.getColumnIndex("buttongreen");
					String buttongreen = cursor.getString(buttongreenIndex);


					int urlIndex = cursor
							.getColumnIndex("url");
					String url = cursor.getString(urlIndex);

					int scallIndex = cursor
							.getColumnIndex("scall");
					String scall = cursor.getString(scallIndex);


					int  styleIndex = cursor.getColumnIndex("style");
					String style = cursor.getString(styleIndex);


					// Constructor order is number, theme, buttonred, buttongreen, url, scall,
					// context, style.
					contacts.add(new MyContact(number, theme,buttonred,buttongreen,url,scall,context,style));

				} while (cursor.moveToNext());

				return contacts;
			}

		} catch (Exception e) {
			// Any exception is caught here, including one from building a MyContact, and the
			// partial list is dropped.
			Toast.makeText(this.context, "Operation failed", Toast.LENGTH_SHORT).show();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return  new ArrayList<MyContact>();
	}

	/**
	 * Returns the first row whose number matches exactly, or null when no row matches or the query
	 * fails.
	 */
	public MyContact getContactByNumber(String contactNumber) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		MyContact contact = null;
		try {

			String query = "number = ? ";
			// String.valueOf turns a null argument into the text "null", so a null number matches
			// only a row whose number is literally "null".
			String[] queryValue = new String[] { String.valueOf(contactNumber) };
			cursor = db.query("contact", null, query,
					queryValue, null, null, null);

			// If several rows share the number, only the first one the cursor returns is used.
			if (cursor.moveToFirst()) {

				int numberIndex = cursor
						.getColumnIndex("number");
				String number = cursor.getString(numberIndex);

				int themeIndex = cursor
						.getColumnIndex("theme");
				String theme = cursor.getString(themeIndex);


				int buttonredIndex = cursor
						.getColumnIndex("buttonred");
				String buttonred = cursor.getString(buttonredIndex);


				int buttongreenIndex = cursor
						.getColumnIndex("buttongreen");
				String buttongreen = cursor.getString(buttongreenIndex);




				int scallIndex = cursor
						.getColumnIndex("scall");
				String scall = cursor.getString(scallIndex);



				int urlIndex = cursor
						.getColumnIndex("url");
				String url = cursor.getString(urlIndex);



				int styleIndex = cursor
						.getColumnIndex("style");
				String style = cursor.getString(styleIndex);




				// The constructor takes url before scall, the same order getAllContacts uses.
				contact = new MyContact(number, theme,buttonred,buttongreen,url,scall,context,style);
			}

		} catch (Exception e) {
			Toast.makeText(context, "Operation failed", Toast.LENGTH_SHORT).show();

		} finally {
			if (cursor != null)
				cursor.close();
			db.close();

		}

		return contact;
	}

	/**
	 * Overwrites every column, number included, in all rows whose number equals the given number.
	 * Returns the count of rows changed: 0 when nothing matches or an SQLiteException is caught.
	 */
	public long updateContact(String number,String theme,String url,String buttonred,String buttongreen,String scall,String style) {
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
			 result = db.update("contact", values, query, queryValue);

		} catch (SQLiteException e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();

		} finally {
			db.close();
		}
		return result;



	}

	/**
	 * Returns the number of rows removed, 0 when none match, and -1 only if the delete threw an
	 * SQLiteException.
	 */
	public long deleteContactByNumber(String contactNumber) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int result = -1;
		try {

			String query = "number = ? ";
			String[] queryVal = new String[] { String.valueOf(contactNumber) };
			result = db.delete("contact", query,
					queryVal);

		} catch (SQLiteException e) {

			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		} finally {

			db.close();
		}

		return result;
	}

	/**
	 * Deletes every row, then counts what is left. The result is true only when that count is
	 * zero, and false on an error.
	 */
	public boolean deleteAllContacts() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean result = false;

		try {
			db.delete("contact", null, null);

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
