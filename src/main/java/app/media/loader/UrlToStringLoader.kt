package app.media.loader

import th.v_2
import y3.j_2

class UrlToStringLoader : ModelLoader<v_2, String> {
    override fun load(data: v_2, options: j_2): String = data.toString()
}
