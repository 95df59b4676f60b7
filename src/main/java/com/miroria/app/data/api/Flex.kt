package com.miroria.app.data.api

// truthy değerlendirme: "1", "true", "yes" (büyük/küçük harf fark etmeksizin). Diğer her şey false.
internal fun primTruthy(s: String) = s == "1" || s.equals("true", true) || s.equals("yes", true)
