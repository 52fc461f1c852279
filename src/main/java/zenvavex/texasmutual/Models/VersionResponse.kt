/*
 * Declares a serializable class with no members, so it carries no data.
 */
package zenvavex.texasmutual.Models

import java.io.Serializable

class VersionResponse:Serializable
