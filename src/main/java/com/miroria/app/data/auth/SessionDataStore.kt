package com.miroria.app.data.auth

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

// One DataStore instance per process.
internal val Context.sessionDataStore by preferencesDataStore(name = "session")
