package unnamed

import android.database.sqlite.SQLiteDatabase

/** The User table, kept across schema changes: the logged-in driver (DriverInfo's fields). */
class UserTable {
    companion object {
        fun getColumnDefinitions() = "userId TEXT,fullName TEXT,phone TEXT,accountNumber TEXT"
    }
}

/** Brings a kept table up to its column list: adds each listed column that the table lacks. */
object SchemaMigrator {
    @JvmStatic
    fun migrateTable(db: SQLiteDatabase, table: String, columns: String) {
        val present = db.rawQuery("PRAGMA table_info($table)", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet() }
        columns.split(',').map { it.trim() }.filter { it.substringBefore(' ') !in present }
            .forEach { db.execSQL("ALTER TABLE $table ADD COLUMN $it") }
    }
}
