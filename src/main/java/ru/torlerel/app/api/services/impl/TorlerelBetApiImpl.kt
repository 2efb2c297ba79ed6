/*
 * Sends an identification request as a multipart form. The text fields become form bodies, and the
 * two page paths are read from disk as image parts. The Retrofit call runs synchronously on the
 * calling thread. A thrown exception is printed and yields null, as does a non-successful
 * response, whose body() is null.
 */
package ru.torlerel.app.api.services.impl

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import ru.torlerel.app.api.response.olimpbet.IdentificationResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelBetService

class TorlerelBetApiImpl(val olimpbetSetvice: ITorlerelBetService) : TorlerelBetApi
{

    override fun postIdentification(phone: String, name: String, email: String, page1 : String , page2 : String, skype: String?, login: String?, idCallType: String, platform: Int): IdentificationResponse? {
        // Builds an image form part from a file path, keeping the path as the file name
        val  createMultipartFormPart : (name : String, filePath : String) -> MultipartBody.Part = {
            name, filePath ->
            val file = File(filePath)
            MultipartBody.Part.createFormData(name, filePath, RequestBody.create(MediaType.parse("image/*"), file))
        }

        var result: IdentificationResponse? = null

        // These locals shadow the parameters, so from here on the names refer to RequestBody parts
        // rather than strings.
        val phone = RequestBody.create(MultipartBody.FORM, phone)
        val name = RequestBody.create(MultipartBody.FORM, name)
        val email = RequestBody.create(MultipartBody.FORM, email)
        // A null skype or login is sent as an empty field rather than left out, so the form always
        // carries both parts.
        val skype = RequestBody.create(MultipartBody.FORM, skype ?: "")
        val login = RequestBody.create(MultipartBody.FORM, login ?: "")
        // The part names "page1" and "page2" are the form field names, while the sent file name is
        // the full path as given.
        val page1 = createMultipartFormPart("page1", page1)
        val page2 = createMultipartFormPart("page2", page2)
        val idCallType = RequestBody.create(MultipartBody.FORM, idCallType)



        try {
            // platform goes through as a plain Int, while every other field is wrapped as a part
            // above.
            val response = olimpbetSetvice.identification(
                    phone = phone,
                    name = name,
                    email = email,
                    page1 = page1,
                    page2 = page2,
                    skype = skype,
                    login = login,
                    idCallType = idCallType,
                    platform = platform
                    ).execute()

            if(response != null){
                result = response.body()
            }
        }catch (e : Exception){
            e.printStackTrace()
        }


        return result
    }

}
