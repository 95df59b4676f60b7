package com.miroria.app.data.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull

/**
 * Bu serializer **hem sayı hem string** kabul edip tutarlı şekilde
 * `Double?`'a çeviriyor (ör. `"4.5925"` ya da `4.5925`). Geçersiz/boş
 * değer ya da primitive olmayan bir eleman geldiğinde `null` döner.
 */
object FlexDoubleOrNull : KSerializer<Double?> {
    override val descriptor = PrimitiveSerialDescriptor("FlexDoubleOrNull", PrimitiveKind.DOUBLE)

    override fun deserialize(decoder: Decoder): Double? {
        // Only JSON decoding is supported; any other format throws ClassCastException here.
        val el = (decoder as JsonDecoder).decodeJsonElement()
        // Objects and arrays give null instead of failing the whole parse.
        val primitive = el as? JsonPrimitive ?: return null
        // `null` (büyük/küçük harf fark etmeksizin) ya da boş içerik gelirse erken null dön.
        if (primitive.content.equals("null", ignoreCase = true) || primitive.content.isEmpty()) return null
        // Unparseable text such as "abc" also gives null; JSON null never gets here because its
        // content is "null".
        return primitive.doubleOrNull ?: primitive.content.toDoubleOrNull()
    }

    override fun serialize(encoder: Encoder, value: Double?) {
        if (value == null) encoder.encodeNull() else encoder.encodeDouble(value)
    }
}
