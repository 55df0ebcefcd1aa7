/*
 * Binds a list of questions to RecyclerView rows inflated from question_item, each labelled with
 * its 1-based position. A locked question shows a lock icon and ignores clicks. An unlocked
 * question reports its position to clickListener when clicked. Once answered, it shows a corner
 * marked correct or incorrect.
 */
package com.welnevel.quiztemplate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welnevel.quiztemplate.R
import com.welnevel.quiztemplate.domain.question.Question

class QuestionAdapter(private val level: Int, var questionList: List<Question>, private val clickListener: ((Int) -> Unit)) : RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.question_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val question = questionList[position]

        // Holders are recycled, so the lock is hidden first. A locked question shows only the lock
        // and loses any click listener of the holder's last question.
        holder.lockIcon.visibility = View.GONE
        if (question.locked) {
            holder.lockIcon.visibility = View.VISIBLE
            holder.corner.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
        } else {
            if (question.givenAnswer != null) {
                // Correctness ignores case, so a correct answer "Paris" matches a given "PARIS";
                // givenAnswer is checked for null just above, so the !! holds.
                val correct = question.answer.correctAnswer.toUpperCase() == question.givenAnswer!!.toUpperCase()
                holder.corner.visibility = View.VISIBLE
                if (correct) {
                    holder.corner.setBackgroundResource(R.drawable.corner_correct)
                    holder.cornerIcon.setImageResource(R.drawable.ic_done)
                } else {
                    holder.corner.setBackgroundResource(R.drawable.corner_incorrect)
                    holder.cornerIcon.setImageResource(R.drawable.ic_clear)
                }
            } else {
                // Unanswered questions hide the corner, since a recycled holder may still show the
                // marker of its last question.
                holder.corner.visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                clickListener.invoke(position)
            }
        }

        // Rows are numbered by position, not by any question field, so position 0 reads "1".
        holder.text.text = (position + 1).toString()
    }

    override fun getItemCount(): Int {
        return questionList.size
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.text)
        val corner: FrameLayout = view.findViewById(R.id.corner)
        val cornerIcon: ImageView = view.findViewById(R.id.cornerIcon)
        val lockIcon: ImageView = view.findViewById(R.id.lockIcon)
    }
}
