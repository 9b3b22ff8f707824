/* Stand-in for firebase-database's error (see FirebaseDatabase); the in-memory tree never refuses a read. */
package com.google.firebase.database;

public class DatabaseError {
}
