/*
 * Jackson TypeReference subclass that captures Long as its generic type at runtime.
 */
package com.fennotix.android.tresit.vg.chat

import com.fasterxml.jackson.core.type.TypeReference

class MessagesVGGenerateInlinedGet1 : TypeReference<Long>()
