/* Replacement for a Firebase Realtime Database error (see FirebaseDatabase); this in-memory tree raises none. */
package com.google.firebase.database;

public class DatabaseError {
}
