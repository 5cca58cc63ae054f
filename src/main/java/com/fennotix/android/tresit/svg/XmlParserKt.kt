/*
 * Parses an XML string, encoded as UTF-8, with the platform DOM parser and turns its root element
 * into an XmlNode tree. The conversion recurses through element children only, keeping each
 * element's tag name and a map of its attributes.
 */
package com.fennotix.android.tresit.svg

import java.io.ByteArrayInputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.w3c.dom.Text

fun parseXml(string: String): XmlNode {
    val factory = DocumentBuilderFactory.newInstance()
    // Refuse external entities; a parser that lacks one of these features just skips it
    listOf(
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
    ).forEach { feature ->
        try {
            factory.setFeature(feature, false)
        } catch (e: Exception) {
        }
    }
    val builder = factory.newDocumentBuilder()
    val doc = builder.parse(ByteArrayInputStream(string.toByteArray(Charsets.UTF_8))).documentElement
    return doc.toXmlNode()
}

fun Element.toXmlNode(): XmlNode = XmlNode(
        name = tagName,
        attributes = (0 until attributes.length).map { attributes.item(it) }.associate { it.nodeName to it.nodeValue },
        children = run {
            val nodes = childNodes
            (0 until nodes.length).mapNotNull {
                (nodes.item(it) as? Element)?.toXmlNode()
            }
        },
        rawContent = run {
            // Only direct text children are joined, so for <a>x<b>y</b>z</a> the root gets "xz";
            // CDATA sections count too, being Text nodes.
            val nodes = childNodes
            (0 until nodes.length).mapNotNull {
                (nodes.item(it) as? Text)?.textContent
            }.joinToString("")
        }
)
