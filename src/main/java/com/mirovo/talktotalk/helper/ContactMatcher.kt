/*
 * Matches a spoken name to a contact by converting both to pinyin and scoring them with a
 * length-normalized edit distance. The byte-array helpers turn a ByteArray into an
 * underscore-joined string of signed decimal values and back.
 */
package com.mirovo.talktotalk.helper

import com.mirovo.talktotalk.bean.Contact

object ContactMatcher {

/**
 * 比较两个字符串的相似程度，返回0~1
 */
fun similarity(str1: String?, str2: String?): Float {
    // A null side scores 0, so a contact whose name is null never matches.
    if (str1 == null || str2 == null) return 0f
    val maxLen = str1.length.coerceAtLeast(str2.length)
    val distance = levenshteinDistance(str1, str2)
    // For "zhangsan" vs "zhangshan" the distance is 1 and maxLen is 9, giving 1 - 1/9, about 0.89.
    return 1 - (distance.toFloat() / maxLen)
}

private fun levenshteinDistance(a: String, b: String): Int {
    val lenA = a.length
    val lenB = b.length
    if (lenA == 0) return lenB
    if (lenB == 0) return lenA

    val dp = Array(lenA + 1) { IntArray(lenB + 1) }

    for (i in 0..lenA) dp[i][0] = i
    for (j in 0..lenB) dp[0][j] = j

    for (i in 1..lenA) {
        for (j in 1..lenB) {
            // 字母大小写视为相同
            val cost = if (a[i-1].toInt() == b[j-1].toInt() ||
                a[i-1].toInt() == b[j-1].toInt() + 32 ||
                a[i-1].toInt() + 32 == b[j-1].toInt()) 0 else 1
            dp[i][j] = minOf(dp[i-1][j] + 1, dp[i][j-1] + 1, dp[i-1][j-1] + cost)
        }
    }
    return dp[lenA][lenB]
}

fun findBestMatchContact(contacts: List<Contact>, speakName: String): Contact? = contacts.getBestMatchContact(speakName)

fun List<Contact>.getBestMatchContact(speakName: String): Contact? {
    val pinyinName = speakName.toPinyin() ?: return null

    var bestMatch: Contact? = null
    // Starting at the threshold means only scores strictly above 0.7 qualify, and on equal scores
    // the earlier contact is kept.
    var highestSimilarity = 0.7f // 设置相似度阈值

    // 查找最佳匹配
    this.forEach { contact ->
        val similarity = similarity(contact.name.toPinyin(), pinyinName)
        if (similarity > highestSimilarity) {
            highestSimilarity = similarity
            bestMatch = contact
        }
    }
    return bestMatch
}

/**
 * 将byte数组转换成字符串
 */
fun bytesToString(value: ByteArray?): String {
    if (value == null)
        return ""
    val stringBuilder = StringBuilder()
    for (i in value) {
        stringBuilder.append("$i")
        stringBuilder.append('_')
    }
    // For [1, -2, 3] the loop builds "1_-2_3_" and trim drops the trailing separator.
    return stringBuilder.toString().trim('_')
}

fun parseByteArray(str: String?) : ByteArray {
    // An empty byte array was written as an empty string.
    if (str.isNullOrEmpty())
        return byteArrayOf()
    // Reverses bytesToString; any piece that is not a valid byte number makes toByte throw.
    return str.split('_').map { it.toByte() }.toByteArray()
}
}
