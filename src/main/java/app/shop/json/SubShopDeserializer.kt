/*
 * Gson deserializer for BranchSubShopBean that accepts sub_shop as either an object or an array.
 * An object without sid yields null; otherwise its fields are read into the bean, and optional
 * fields get defaults. An empty array yields null. Any other array or JSON type throws
 * JsonParseException.
 */
package app.shop.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.valtaza.store.api.bean.BranchSubShopBean
import java.lang.reflect.Type

/**
 * 自定义的sub_shop字段反序列化类
 * sub_shop字段有的时候是对象，有的时候是数组
 * 这里自定义反序列化类处理类型问题
 */
class SubShopDeserializer : JsonDeserializer<BranchSubShopBean> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BranchSubShopBean? {
        return when {
            json.isJsonObject -> {
                val jsonObject = json.asJsonObject
                // 缺少sid为null类型
                if (!jsonObject.has("sid")) {
                    return null
                }

                // A missing branch_sid becomes 0, and the bean stores any value of 0 or below as
                // null.
                val branch_sid = if (jsonObject.has("branch_sid")) {
                    jsonObject.get("branch_sid").asInt
                } else {
                    0
                }

                //店铺名称
                val storeName = jsonObject["shop_name"].asString

                //店铺标牌图片
                val storeImageUrl = jsonObject["signs_url"].asString

                //店铺地址
                val storeAddress = jsonObject["address"].asString

                // sid is read as a string even when the JSON holds a number.
                val storeSID = jsonObject["sid"].asString

                // A missing uid becomes an empty string here and null in the bean. A missing
                // nick_name or avatar_url stays an empty string.
                val user_id = if (jsonObject.has("uid")) {
                    jsonObject["uid"].asString
                } else {
                    ""
                }

                val nick_name = if (jsonObject.has("nick_name")) {
                    jsonObject["nick_name"].asString
                } else {
                    ""
                }

                val avatar_url = if (jsonObject.has("avatar_url")) {
                    jsonObject["avatar_url"].asString
                } else {
                    ""
                }
                BranchSubShopBean(
                    branch_sid = if (branch_sid <= 0) {
                        null
                    } else {
                        branch_sid
                    },
                    sid = storeSID,
                    shop_name = storeName,
                    signs_url = storeImageUrl,
                    address = storeAddress,
                    uid = if (user_id.isEmpty()) {
                        null
                    } else {
                        user_id
                    },
                    nick_name = nick_name,
                    avatar_url = avatar_url
                )
            }
            json.isJsonArray -> {
                // 如果是空数组，直接返回null，其他类型不处理
                if (json.asJsonArray.size() == 0) {
                    null
                } else {
                    throw JsonParseException("Unknown type for sub_shop: $json")
                }
            }
            else -> {
                // 不处理其他类型
                throw JsonParseException("Unknown type for sub_shop: $json")
            }
        }
    }
}
