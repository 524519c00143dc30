/*
 * Shows an event's reward screen and counts down to the event's end. It offers exactly one claim
 * button, chosen by the player's rank, and a tap requests the prize and then shows a result
 * dialog. onViewCreated assigns both view models before it registers any observer or click
 * handler. loadData then asks mMeModel for the event info. When that info arrives, it starts an
 * EventEndCountdown, held in countDownTimer, which writes back into this fragment's view. Each
 * claim tap shows a loading indicator and calls requestPrize, and prizeResult is what closes it
 * and opens the dialog.
 */
package com.valtaza.store.ui.event

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import com.valtaza.store.viewmodel.EventViewModule
import com.valtaza.store.viewmodel.MeViewModule
import cache.CacheKeys.HTTP_TIME
import click.click
import storage.SpUtils
import app.feature.DateUtils

class RankEventRewardFragment : BaseExtendFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_rank_event_award

    /**
     * Both view models are lateinit and assigned only in onViewCreated. Any member that reads
     * them, including loadData, must therefore not run before that.
     */
    lateinit var model: EventViewModule
    lateinit var mMeModel: MeViewModule

    /**
     * Holds the single active countdown so it can be cancelled on stop, on destroy or when a new
     * one starts.
     */
    var countDownTimer: CountDownTimer? = null

    override fun onDestroy() {
        super.onDestroy()
        // By onDestroy the view is already gone, and a further tick would call requireView, which
        // throws when there is no view.
        countDownTimer?.cancel()
    }

    override fun onStop() {
        super.onStop()
        // The timer is also cancelled when the fragment stops, so no ticks run while it is not
        // visible.
        countDownTimer?.cancel()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds each view model through its no-argument constructor, scoped to
        // this fragment, so every fragment instance gets its own copies.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            EventViewModule::class.java)
        mMeModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java)
        // Observers and click handlers dereference both models, so they are registered only after
        // the two assignments above.
        observeViewModels()
    }
     override fun loadData() {
         super.loadData()
         // The result of this request arrives on mMeModel.hide, whose observer starts the
         // countdown.
         mMeModel.loadIsHide()
     }

    private fun observeViewModels() {
        // Every observer is tied to viewLifecycleOwner, so it stops receiving updates once the
        // view is destroyed.
        mMeModel.hide.observe(viewLifecycleOwner) {
            when (it) {
                null -> {
                    ToastUtils.showLong(StringUtils.getString(R.string.load_fail))
                }

                else -> {
                    // Only codes "1" and "0" are handled. Any other code is ignored with no
                    // message.
                    when (it.code) {
                        "1" -> {
                            if (it.data?.act_time != null) {
                                // end is turned into a Long and formatted as "yyyy-MM-dd HH:mm:ss"
                                // so it can be compared with the time string stored under
                                // HTTP_TIME. If end is null, no countdown starts.
                                val current = it.data!!.act_time!!.end?.let { end ->
                                    DateUtils().formatTime(
                                        end.toLong(),
                                        "yyyy-MM-dd HH:mm:ss"
                                    )
                                }
                                // The difference computed by DateUtils is passed straight to
                                // startCountdown as the milliseconds left. If it is null, nothing
                                // starts.
                                current?.let { endTime ->
                                    DateUtils().timeDifference(
                                        SpUtils.get<String>(HTTP_TIME),
                                        endTime
                                    )
                                }?.let { millisLeft ->
                                    startCountdown(
                                        millisLeft
                                    )
                                }
                            }
                        }

                        "0" -> {
                            ToastUtils.showLong(it.msg)
                        }
                    }
                }

            }
        }

        // rankData comes from the shared view model supplied by the base fragment. If either of
        // them is null, no rank observer is registered and no claim button visibility changes.
        sharedViewModel?.rankData()?.observe(viewLifecycleOwner) {
            when(it) {
                null -> {
                    ToastUtils.showLong(StringUtils.getString(R.string.load_fail))
                }
                else -> {
                    showRankAward(it)
                }
            }
        }

        model.prizeResult.observe(viewLifecycleOwner) {
            // The indicator shown by claimReward is dismissed first, on every emission including
            // null.
            getLoading()?.dismissLoading()
            when (it) {
                null -> {
                    ToastUtils.showLong(StringUtils.getString(R.string.load_fail))
                }

                else -> {
                    // A non-empty message is shown even on success. The dialog opens only when
                    // data is present.
                    if (!it.msg.isNullOrEmpty()) {
                        ToastUtils.showLong(it.msg)
                    }
                    it.data?.let {
                        showPrizeDialog(it.prize_num)
                    }

                }
            }
        }
        // All six buttons send the same request. showRankAward decides which of them is visible.
        requireView().findViewById<ImageView>( R.id.iv_get_award_one).click {
            claimReward()
        }
        requireView().findViewById<ImageView>( R.id.iv_get_award_two).click {
            claimReward()
        }
        requireView().findViewById<ImageView>( R.id.iv_get_award_three).click {
            claimReward()
        }
        requireView().findViewById<ImageView>( R.id.iv_get_award_four).click {
            claimReward()
        }
        requireView().findViewById<ImageView>( R.id.iv_get_award_five).click {
            claimReward()
        }
        requireView().findViewById<ImageView>( R.id.iv_get_award_six).click {
            claimReward()
        }
    }

    // 领取奖励
    private fun claimReward() {
        // The loading indicator stays up until prizeResult emits.
        getLoading()?.showLoading()
        model.requestPrize()
    }

    // 显示奖励弹窗
    private fun showPrizeDialog(prize_num: Int) {
        val dialog = LeaderBoardDialog(3, prizeNum = prize_num)
        dialog.setOnConfirmListener {
            // Only a confirm value of 3 is handled: it navigates along mall_to_bag and then closes
            // the dialog. Any other value leaves the dialog open.
            when (it) {
                3 -> {
                    findNavController().navigate(R.id.mall_to_bag)
                    dialog.dismiss()
                }
            }
        }
        dialog.show(parentFragmentManager, "dialog_lead_boar")
    }

    //展示获得奖励
    private fun showRankAward(rank: Int) {
        // Exactly one button is made visible for each matched rank band. For example, rank 5 falls
        // in 4..6 and shows the third button. A rank below 1 or above 20 matches no branch and
        // leaves every button as it was.
        if (rank == 1) {
            requireView().findViewById<ImageView>( R.id.iv_get_award_one).visibility = View.VISIBLE
            requireView().findViewById<ImageView>( R.id.iv_get_award_two).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_three).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_four).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_five).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_six).visibility = View.GONE
        } else if (rank in 2..3) {
            requireView().findViewById<ImageView>( R.id.iv_get_award_one).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_two).visibility = View.VISIBLE
            requireView().findViewById<ImageView>( R.id.iv_get_award_three).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_four).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_five).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_six).visibility = View.GONE
        } else if (rank in 4..6) {
            requireView().findViewById<ImageView>( R.id.iv_get_award_one).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_two).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_three).visibility = View.VISIBLE
            requireView().findViewById<ImageView>( R.id.iv_get_award_four).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_five).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_six).visibility = View.GONE
        } else if (rank in 7..11) {
            requireView().findViewById<ImageView>( R.id.iv_get_award_one).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_two).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_three).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_four).visibility = View.VISIBLE
            requireView().findViewById<ImageView>( R.id.iv_get_award_five).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_six).visibility = View.GONE
        } else if (rank in 12..18) {
            requireView().findViewById<ImageView>( R.id.iv_get_award_one).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_two).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_three).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_four).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_five).visibility = View.VISIBLE
            requireView().findViewById<ImageView>( R.id.iv_get_award_six).visibility = View.GONE
        } else if (rank in 9..20) {
            requireView().findViewById<ImageView>( R.id.iv_get_award_one).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_two).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_three).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_four).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_five).visibility = View.GONE
            requireView().findViewById<ImageView>( R.id.iv_get_award_six).visibility = View.VISIBLE
        }
    }

    private fun startCountdown(mLongTimer: Long) {
        // Any earlier timer is cancelled first, so a repeated hide emission never leaves two
        // timers writing to the same TextView.
        countDownTimer?.cancel()
        countDownTimer = EventEndCountdown(mLongTimer, this)
        // Nothing counts until start() is called. After that, ticks arrive every 1000 ms until the
        // time left reaches zero, and then onFinish runs.
        countDownTimer!!.start()
    }

}
