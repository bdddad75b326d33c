package student.bac.edu.my.util.rxkotlin

import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object Transformers {
    /**
     * Subscribes on the io scheduler and delivers on Android's main thread.
     */
    fun <T> applyItoMonS(): SingleTransformer<T, T> = SingleTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
