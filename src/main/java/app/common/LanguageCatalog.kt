/*
 * Loads a JSON resource of languages once, at construction, and keeps it as a map from each
 * top-level JSON key to a Language holding a name, a code, font details and three texts read from
 * "data". parseLanguages does the parsing and can also be called on its own with any JSON string.
 * A missing field or a non-object value makes it throw, which makes construction fail.
 */
package app.common

import android.content.Context
import android.util.Log
import com.visa.R
import org.json.JSONObject

class LanguageCatalog(context: Context) {

    @JvmField
    val languages: HashMap<String, Language>

    init {
        val languagesInputStream = context.resources.openRawResource(R.raw.languages)
        val languagesContent = languagesInputStream.bufferedReader().use { it.readText() }
        // The cast holds because parseLanguages always builds a HashMap.
        languages = parseLanguages(languagesContent) as HashMap<String, Language>

        Log.d("VisaSensoryBranding", "${languages.size} supported languages has been loaded into the memory cache.")
    }

    fun parseLanguages(json: String): Map<String, Language> {
        val jsonObject = JSONObject(json)
        val languageMap = HashMap<String, Language>()

        // Map keys are the JSON object keys, not the "code" field, so the two can differ.
        val languageKeys = jsonObject.keys()
        while (languageKeys.hasNext()) {
            val key = languageKeys.next()
            val languageObject = jsonObject.getJSONObject(key)

            val name = languageObject.getString("name")
            val code = languageObject.getString("code")
            val fontFamily = languageObject.getString("fontFamily")
            val fontNames = languageObject.getString("fontNames")

            val dataObject = languageObject.getJSONObject("data")
            val approve = dataObject.getString("approve")
            val success = dataObject.getString("success")
            val complete = dataObject.getString("complete")

            val textOptionData = TextOptionData(approve, success, complete)
            val language = Language(name, code, fontFamily, fontNames, textOptionData)

            languageMap[key] = language
        }

        return languageMap
    }

    data class Language(
        val name: String,
        val code: String,
        val fontFamily: String,
        val fontNames: String,
        val data: TextOptionData
    )

    data class TextOptionData(
        val approve: String,
        val success: String,
        val complete: String
    )
}
