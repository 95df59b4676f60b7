/*
 * Decodes a boolean leniently from a JSON primitive by trying boolean, then integer, then the
 * primTruthy fallback; encoding writes a plain boolean.
 */
package com.miroria.app.data.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull

/** bool/int/string/null kabul eder; bool veya int olmayan değerler primTruthy ile çözülür. */
object FlexBool : KSerializer<Boolean> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("FlexBool", PrimitiveKind.BOOLEAN)
    override fun serialize(encoder: Encoder, value: Boolean) = encoder.encodeBoolean(value)
    override fun deserialize(decoder: Decoder): Boolean {
        // Works only with a Json decoder; arrays or objects fail this cast, while JSON null passes
        // with content "null".
        val el = (decoder as JsonDecoder).decodeJsonElement() as JsonPrimitive
        el.booleanOrNull?.let { return it }
        // Any nonzero integer is true: 2 gives true and 0 gives false, and quoted numbers such as
        // "0" also parse here.
        el.intOrNull?.let { return it != 0 }
        return primTruthy(el.content)
    }
}
