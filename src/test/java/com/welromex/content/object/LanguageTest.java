/*
 * Checks that a language-list JSON body becomes a Language.Response the way Retrofit's Gson
 * converter reads it, with success, the data list and each entry's name and link_flag filled in.
 */
package com.welromex.content.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.welromex.nailsapp.R;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void languageListParsesAsRetrofitReadsIt() throws Exception {
        // This also checks that the app name resource resolves under Robolectric.
        assertEquals("Nails & Spa", RuntimeEnvironment.getApplication().getString(R.string.app_name));

        // Only the response-body converter is needed, so it is requested with no annotations and
        // no Retrofit instance. The Gson behind it uses a yyyy-MM-dd HH:mm:ss date format.
        Converter<ResponseBody, ?> converter = GsonConverterFactory
                .create(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create())
                .responseBodyConverter(Language.Response.class, new Annotation[0], null);
        Language.Response response = (Language.Response) converter.convert(ResponseBody.create(MediaType.parse("application/json"),
                "{\"success\":true,\"data\":[{\"id\":2,\"name\":\"English\",\"flag\":\"en\",\"link_flag\":\"http://localhost/en.png\"}]}"));

        // The JSON field names map straight onto the Response and entry fields, since this Gson
        // sets no naming policy.
        assertTrue(response.success);
        assertEquals(1, response.data.size());
        assertEquals("English", response.data.get(0).name);
        assertEquals("http://localhost/en.png", response.data.get(0).link_flag);
    }
}
