package com.fennotix.android.tresit.svg

/**
 * Holds one parsed XML element with attributes, children and raw text.
 */
class XmlNode(val name: String, val attributes: Map<String, String>, val children: List<XmlNode>, val rawContent: String? = null) {
}
