/*
 * Reads the phone's address book through the contacts content provider and keeps the result in a
 * process-wide cache list. readAddressBookFromPhone asks for READ_CONTACTS, then serves the cache
 * if it already holds contacts or queries the provider once and fills it. readContactPre runs that
 * read only when the permission is already granted and discards the list. ContactUtil exposes the
 * same entry points as plain functions taking the activity.
 */
package com.mirovo.talktotalk.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import com.mirovo.basemvvm.mvvm.BaseMvvmActivity
import com.mirovo.basemvvm.utils.AppHelper
import com.mirovo.basemvvm.utils.CoroutineUtils
import com.mirovo.talktotalk.bean.Contact

fun BaseMvvmActivity<*>.readContactPre() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
        == PackageManager.PERMISSION_GRANTED) {
        // The empty callback means this call only fills the cache.
        readAddressBookFromPhone { }
    }
}

/**
 * 读取所有联系人
 */
fun readContacts(context: Context): MutableList<Contact> {
    return queryContacts(context)
}

/**
 * 查询联系人数据
 */
private fun queryContacts(context: Context): MutableList<Contact> {
    val uri = Uri.parse("content://com.android.contacts/contacts")
    val contentResolver = context.contentResolver
    // Only contact ids are fetched here; each contact's details come from a second query per id
    // below.
    val cursor = contentResolver.query(uri, arrayOf("_id"), null, null, null)
    val contactList = mutableListOf<Contact>()
    contactList.clear()

    //遍历查询结果，找到所需号码
    while (cursor != null && cursor.moveToNext()) {
        // Builds a log line such as "5,name=Li,phone=123" alongside the Contact being filled.
        val stringBuilder = StringBuilder()
        val contact = Contact()
        val contactId = cursor.getInt(0)
        stringBuilder.append(contactId.toString() + "")
        contact.id = contactId

        //获取每个人的所有信息
        val dataUri = Uri.parse("content://com.android.contacts/contacts/" + contactId + "/data")
        val result = contentResolver.query(dataUri, arrayOf("data1", "mimetype"), null, null, null)

        while (result != null && result.moveToNext()) {
            //获取自定义数据
            val data = result.getString(result.getColumnIndex("data1"))
            //获取所属的类型
            val type = result.getString(result.getColumnIndex("mimetype")) ?: continue
                // Only name and phone rows are stored on the Contact; email, address and
                // organization are only logged. If a contact has several phone rows, the last one
                // read is kept.
                when(type){
                "vnd.android.cursor.item/name" -> {
                    stringBuilder.append(",name=$data")
                    contact.name = data
                }
                "vnd.android.cursor.item/phone_v2" -> {
                    stringBuilder.append(",phone=$data")
                    contact.phone = data
                }
                "vnd.android.cursor.item/email_v2" -> stringBuilder.append(",email=$data")
                "vnd.android.cursor.item/postal-address_v2" -> stringBuilder.append(",address=$data")
                "vnd.android.cursor.item/organization" -> stringBuilder.append(",organization=$data")
            }
        }

        contactList.add(contact)
        result?.close()

        AppHelper.logInfo(context, "$stringBuilder")
    }
    cursor?.close()
    return contactList
}


private val readAddressBookPermission by lazy { listOf(Manifest.permission.READ_CONTACTS) }

/**
 * 缓存的通讯录
 */
val contactList by lazy { mutableListOf<Contact>() }

/**
 * 读取通讯录
 * @param readList 返回通讯录
 */
fun BaseMvvmActivity<*>.readAddressBookFromPhone(readList: (list: List<Contact>)->Unit) {
    requestPermissions(readAddressBookPermission){
        CoroutineUtils.launch {
            // When permission is refused the callback still runs, receiving whatever is cached,
            // which may be an empty list.
            if (it){
                // A non-empty cache is returned as is, so contacts added to the phone later are
                // not picked up while the list stays filled.
                if (contactList.isNotEmpty())
                    readList(contactList)
                else {
                    val cacheList = readContacts(this@readAddressBookFromPhone)
                    contactList.clear()
                    contactList.addAll(cacheList)
                    readList(cacheList)
                }
            } else
                readList(contactList)
        }
    }
}

object ContactUtil {
    fun loadContactsIfPermitted(activity: BaseMvvmActivity<*>) = activity.readContactPre()

    fun readAddressBookFromPhone(activity: BaseMvvmActivity<*>, readList: (list: List<Contact>) -> Unit) =
        activity.readAddressBookFromPhone(readList)
}
