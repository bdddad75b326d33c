@file:JvmName("ApiKt")

package student.bac.edu.my.networking

fun apiHitter(): ApiInterface {
    return Api.service
}
