package database

/** The app's database: the tables name it in `@Table(database = AppDatabase::class)`; the file is AppDatabase.db. */
class AppDatabase
