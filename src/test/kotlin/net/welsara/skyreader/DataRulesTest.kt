package net.welsara.skyreader

import android.content.Context
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.data.Prefs
import net.welsara.skyreader.data.Recents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DataRulesTest {
    private val ctx get() = TestDocs.context
    private fun uri(i: Int) = Uri.parse("content://docs/$i")
    private fun put(key: String, value: String) =
        ctx.getSharedPreferences("skyreader", Context.MODE_PRIVATE).edit().putString(key, value).commit()

    @Test fun positionsRoundTripAndReadPartsAsZeroWhenMissing() {
        Prefs.savePosition(ctx, uri(1), 7, 120)
        assertEquals(7 to 120, Prefs.loadPosition(ctx, uri(1)))
        assertEquals(0 to 0, Prefs.loadPosition(ctx, uri(2)))
        put("positions", """{"content://docs/3":"12","content://docs/4":"x,5"}""")
        assertEquals(12 to 0, Prefs.loadPosition(ctx, uri(3)))
        assertEquals(0 to 5, Prefs.loadPosition(ctx, uri(4)))
    }

    @Test fun positionsKeepTheNewestSixtyAndSurviveUnreadableJson() {
        (0..60).forEach { Prefs.savePosition(ctx, uri(it), it, 0) }
        assertEquals(0 to 0, Prefs.loadPosition(ctx, uri(0)))
        assertEquals(1 to 0, Prefs.loadPosition(ctx, uri(1)))
        assertEquals(60 to 0, Prefs.loadPosition(ctx, uri(60)))
        put("positions", "{rotto")
        assertEquals(0 to 0, Prefs.loadPosition(ctx, uri(1)))
    }

    @Test fun recentsAreNewestFirstOncePerUriAndCappedAtFifteen() {
        (0..16).forEach { Recents.add(ctx, DocRef(uri(it), "d$it", it % 2 == 0)) }
        Recents.add(ctx, DocRef(uri(10), "rinominato", true))
        val list = Recents.load(ctx)
        assertEquals(15, list.size)
        assertEquals(DocRef(uri(10), "rinominato", true), list[0])
        assertEquals(listOf(16, 15, 14, 13, 12, 11, 9), list.drop(1).take(7).map { it.uri.lastPathSegment!!.toInt() })
        Recents.remove(ctx, list[0])
        assertEquals(14, Recents.load(ctx).size)
    }

    @Test fun aMalformedRecentsListIsDroppedWhole() {
        put("recents", """[{"uri":"content://docs/1","name":"a","pdf":true},{"uri":"content://docs/2"}]""")
        assertEquals(emptyList<DocRef>(), Recents.load(ctx))
    }
}
