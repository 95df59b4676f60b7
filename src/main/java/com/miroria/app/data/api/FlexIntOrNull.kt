/*
 * Nullable counterpart of FlexInt for JSON: numbers and numeric strings become Int, while objects,
 * arrays, null and empty strings become null. Null is encoded back as JSON null.
 */
package com.miroria.app.data.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

/**
 * `FlexInt`'in null-tolerant eşi: sayı ya da string kabul eder; primitive
 * olmayan eleman, `null` ya da boş içerik için `null` döner.
 */
object FlexIntOrNull : KSerializer<Int?> {
    override val descriptor = PrimitiveSerialDescriptor("FlexIntOrNull", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): Int? {
        val el = (decoder as JsonDecoder).decodeJsonElement()
        val primitive = el as? JsonPrimitive ?: return null
        // JSON null and the quoted string "null" both have the content "null", so either one, in
        // any letter case, returns null here.
        if (primitive.content.equals("null", ignoreCase = true) || primitive.content.isEmpty()) return null
        // There is no 0 default here: "4.5" or "abc" decode to null.
        return primitive.intOrNull ?: primitive.content.toIntOrNull()
    }

    override fun serialize(encoder: Encoder, value: Int?) {
        if (value == null) encoder.encodeNull() else encoder.encodeInt(value)
    }
}
