/*
 * Decodes a JSON integer field leniently, accepting either a number or a numeric string, and turns
 * anything unparseable into 0. Encoding writes a plain int.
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

// ─── Flexible serializers ────────────────────────────────────────────────
// Tamsayı alanını hem numeric (`1`) hem string (`"1"`) olarak kabul eder;
// okunamayan değer 0 olur.

object FlexInt : KSerializer<Int> {
    override val descriptor = PrimitiveSerialDescriptor("FlexInt", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: Int) = encoder.encodeInt(value)

    override fun deserialize(decoder: Decoder): Int {
        // Works only with the Json format, and a non-primitive element such as an object or array
        // fails this cast.
        val el = (decoder as JsonDecoder).decodeJsonElement() as JsonPrimitive
        // For example, "12" gives 12, while "4.5", "abc" or JSON null (content "null") fail both
        // parses and yield 0.
        return el.intOrNull ?: el.content.toIntOrNull() ?: 0
    }
}
