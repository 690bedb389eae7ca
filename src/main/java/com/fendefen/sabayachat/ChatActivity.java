/*
 * Runs one chat screen where the user's messages get canned replies chosen from the keyword and
 * answer tables below. onCreate reads the contact's name, a preferences key and an avatar id from
 * the launching Intent. It then sets up the message list, the send button and the block menu, and
 * hides the chat if that key is already marked as blocked. Each send goes through new_send: it
 * shows the user's bubble at once and picks a reply, first by exact keyword match, then word by
 * word, then a random emoji run, image name or stock phrase. It hands that reply to displayMessage
 * after a random delay. userMsgArray and autoResponseArray are paired by row index, and the field
 * autoResponse carries the chosen reply between the matching stages.
 */
package com.fendefen.sabayachat;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendefen.sabayachat.adapters.MessageAdapter;
import com.fendefen.sabayachat.models.ChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lookup tables are instance fields with their own initializers, so each activity instance
 * gets fresh arrays and the row 21 rewrite in onCreate affects only this screen.
 */
public class ChatActivity extends AppCompatActivity {



    /**
     * Message list. checkIfBlocked also hides it, so it must be assigned before that call runs.
     */
    private RecyclerView mMessageRecycler;
    /**
     * Holds the displayed messages. It is built with the contact's avatar resource id, and
     * displayMessage appends to it.
     */
    private MessageAdapter adapter;
    /**
     * Input box. new_send reads and clears it, and checkIfBlocked hides it.
     */
    private EditText chatEt;


    /**
     * Send button container. In this class its click listener is the only caller of new_send.
     */
    FrameLayout sendBtn;
    /**
     * Reply chosen for the current send. The word stage and the fallback test it for "" to learn
     * whether an earlier stage already found a reply, so it must be empty whenever a send begins.
     */
    String autoResponse = "";
    /**
     * Notice view, made visible only when the contact's stored flag is 1.
     */
    TextView blocked_user;

    //keywords
    String[][] userMsgArray = new String[][]{

            {"hi","Hi","Hello","hello","هلو","هلوو","HI","قو","سلمتي","سلمت","سلم","سمسم","تراحيب","ترحب","هايات","هي","هاي","قوك","سلم","سلامعليكم","سلام عليكم","","سلامات","سلام", "مراحب", "مرحب",  "مرحبا"},
            {"الصحة","صحة","الصحه","الحال","أحوالك","احولك","الأحوال","الاحوال","عامله","شو عاملة","الاخبار","الاخبار","الأخبارالأخبار","الصخة","أخبارك","شلون","شلونك", "كيف حالك","كيفنك","لخبار","ك","كيفك"},
            {"وينك","دولتك",  "دولة", "بلدك", "بلدك", "مكان", " مكان","مكانك", "اي بلد", "أي بلد", "من أي بلد", "وين", "إنتي من وين", "انتي من وين", "من وين"},
            {"مدينتك",  "أي مدينة؟", "أي مدينة", "مدينتك؟"},
            {"Age","age","يوم","شهر","تاريخك","تاريخ","سنين","سنوات","أشهر","لمحات","age", "سنة", "العمر", "عمرك", "عمرك"},
            {"طويل","طول","ارتفاع","طولك","كمطولك","الطول","طولك"},
            {"غرام","عرضك","ثقلك","ثقل", "الوزن", "وزنك"},
            {"skin", "color","جلد","جليد","بشرتك","بشره","بشرة","شو لونك","لونك", "اللون","لون"},
            {"الملاحة","الشكل","جميل","جميله","شكلك","جميلة","حلوه","حلوة"},
            {"اشلحي","اشلح", "شلح", "عايبه", "عايبة", "كافرة", "كفر", "كافر", "وسخة", "وسخه", "حماره","حمارة","حمار","كلب","حيوان","منوي","اشخ","حمل","حامل","خلفي","أخرا","خراي","انيكك","أنيكك","نيكك","نيك","دعس", "بزق","تفي","تف","وسخ","عاهره","عاهرة","عهر","زبر","زب","طيز","شخه","شخة","قحب","قحبه","قحبة","نزق","زق","شلق","شرموطة","كندر","مشمه","مشمة","شليته","شليتة","شلف", "خواتك","يفظح","khara","خرا","يفضح","كسختك","كسم","اختك","أختك","كس","منيك","منيوكه","منيكه","منيوكة", "بز","طيز"},
            {"نكته", "نكته", "نكت","ضحك","ضحكه","ضحكة","ابتسامه","ابتسامة","ه","هه","ههه","هههه","ههههه","هههههه","هههههه","هههههههه","ههههههههه","هههههههههه","ههههههههههههه","هيهيهي","يه","هاها","هاهاها","هيهيهيهيهيهي","هيهي","مسخره","كذب", "كاذب", "كذابة","كذابه","مسلي","مسلية","مسليه","تسلاي","تسلى","تسلا","خدع","مخادع","خدعه","مخادعه","خدعة", "مخادعة","شيطان","تجسس","متجسس","شيطانه", "اضحكي", "شيطانة","ابليس","إبليس","رجيم"},
            {"هيام","أخطبك", "اخطبك", "اشوفك","أشوفك","تحبيني","تتجوزيني","بنتي","بحب","عشقي", "عشق","love", "توأم روحي", "توأمي", "كبدي", "كبد","قلبي", "قلب", "روح", "روحي", "عمري", "بحب",  "حبيبي","حبيبتي","حبي", "حب", "بحبك"},
            {"شاورما","أكلتي", "اكلتي","جعانة","جعان","أكلت", "فطور", "عشاء", "عشا", "غداء", "غدا", "طعام", "اكل", "أكل", "الاكل", "الأكل"},
            {"كيكاو", "كاكاو", "نيسكافيه", "شاهي", "شاي", "شهوه", "قهوة", "الكوكتيل", "كوكتيل", "سوائل", "ماء","مي","شراب","العصير", "عصير","شوربه","شوربة","شرب", "الشرب", "مرقة","مرق"},
            {"برمج", "برامج", "برنامج", "كرتون", "موفي", "فيلمي","فلمي","شاشه","شاشة", "تلفزيون", "مسلسلات", "مسلسل", "فيلم","كلوب", "سنما", "سينما", "فلم", "أفلام", "افلام"},
            {"لغه","لغة","تحقيق","مثالة","مقال","اخبار","أخبار", "قصة", "رواي","روايه", "رواية", "نص", "مكتبه", "مكتبة", "كتاب", "كتب"},
            {"غني", "اغنية", "اغاني", "أغنية", "موسيقا", "موسيقى", "اغاني"},
            {"تفعل", "تسويين", "تفعلين", "تفعلي", "بتسوي", "بتساوي", "تعملي", "شو عم تعملي", "شو بتعملي"},
            {"احكيلي أغنية","غني الي","غني","اشلحيلي","اشرحيلي","اكتبيلي","اشرحلي","احكيلي","غنيلي"},
            {"احكي عن حالك", "احكيلي عن حالك"},
            {"مين بتشجع", "مين بتشجعي", "مين بتشجعي؟", "مين بتشجع؟", "أي فريق بتحبي", "أي فريق", "فريق"},
            {"مين معي", "الاسم", "اسمك", "شو اسمك", "انت مين", "انتي مين", "مين انتي", "مين انت", "ممكن نتعرف"},

    };


    //answers, one row per keyword row
    String[][] autoResponseArray = new String[][]{

            //greetings
            {"مرحبا فيك", "اهلين", "تفضل", "أهلا وسهلا", "هلا وغلا", "اهلاً تفضل", "ارحب", "عليكم السلام", "مراحب فيك", "هلا وغلا", "هلا", "أهلان فيك", "اهلاً"},

            //how are you
            {"عال العال", "أموري ماشية", "مليحة", "بجنن" ,"الصحة منيحة والباقي ماشي", "ممتازة", "الحال من المال","لا جديد","مبسوطة", "ماشية الأمور", "منيحة تمام", "منيحة", "عادي", "تمام التمام", "داحلين", "الحمدلله", "ماشي الحال","يعني ماشي الحال","تمااااااام", "تمام"},

            //country
            {"مش مهم تعرف ",
                    "...",
                    "أنا جارتك :)",
                    "ليه عم تسأل",
                    "من نفس حارتك ",
                    "...",
                    "وين ما بدك",
                    "ليه عم تسأل",
                    "مهم تعرف!"
            },

            //city
            {
                    "في كل المدن أنا",
                    "ما بعرف",
                    "موجودة",
                    "مهم تعرف!"
            },

            //age
            {
                    "ما بعرف ",
                    "...",
                    "ليه بدك تعرف",
                    "ليه عم تسأل",
                    "عقلي كبير",
                    "المهم العقل",
                    "صغيرة ماتخاف",
                    "كتير",
                    "ما بخصك",
                    "مو مهم العمر",
                    "شو بدك بعمري",
                    "بعمر الورد",
                    "بالعشرينات"
            },

            //height
            {
                    "عن جد عم تسأل !!!!", "الطول مو مهم",
                    "خلص انا قصيرة",
                    "ما بقدر احكيلك",
                    "ليه عم تسأل",
                    "ليه بهمك الموضوع",
                    "طويلة", "متر",
                    "تقريباً ههههه"
            },

            //weight
            {
                    "بتضحك ههههه",
                    "ما بدي أقلك",
                    "ممم",
                    "كتير مهم ؟؟؟",
                    "يمكن ناصحة يمكن نحيفة",
                    "نحيفة",
                    "ما تخاف ههههه",
                    "ليه بدك تعرف",
                    "ههههه ما حأحكيلك",
                    "ما بنصحك تعرف"
            },

            //skin
            {
                    "شفافة",
                    "هههههه بيضة كتير",
                    "طيب سمرة",
                    "هاي أمور خصوصية",
                    "مو حلو هيك عفكرة",
                    "شو هالسؤال",
                    "ما بتفرق",
                    "مرات بيضة مرات سمرة",
                    "حسب الجو",
                    "انت شو حاب يكون",
                    "انت شو بدك",
                    "ليه هالسؤال",
                    "عفواً !!"


            },

            //looks
            {
                    "طب تعرف عليي بالأول",
                    "ليه هيك",
                    "هههههه بدي أضحك والله",
                    "كيف بدي أجاوبك",
                    "انت شو رأيك",
                    "منيحة ما تخاف",
                    "الحمدلله",
                    "الجوهر مهم برضو",
                    "حسب",
                    "ما بعرف",
                    "كل شي عندكم بالشكل"
            },
            //insults
            {
                    "بعض ما عندكم",
                    "ميرسي",
                    "أسلوب رائع",
                    "شو هالأسلوب",
                    "!!!!!!",
                    "مزوق والله",
                    "كلك ذوق",
                    "شكراً",
                    "ليه عم تشتم",
                    "لا يجوز الشتم",
                    "لو سمحت !!",
                    "بصير هالحكي ؟",
                    "هالحكي ما بصير",
                    "روح",
                    "ما تغلط",
                    "ليه هيك !!",
                    "ما بصير هيك !!!!!",
                    "شوف حدا غيري يجاوبك",
                    "ازا سمحت بليز ممنوع هالحكي",
                    "بليز ليه هيك",
                    "عيييييييب",
                    "لو سمحت !!",
                    "ما بعرف ليه بتحاول تستخدم هاد الأسلوب",
                    "أنا متحترمة",
                    "مين انت لتحكي هيك",
                    "انت هيك بتعامل أهلك ؟",
                    "هادا أسلوب ؟؟؟",
                    "نعم ؟؟؟",
                    "عيب عليك"
            },

            //jokes
             {
                     "هههههههههههههه",
                     "ههههههههه",
                     "هاهاها",
                     "هيهيهيههيهيهي",
                     "اضحك طيب",
                     "خفيف دم",
                     "شو الي باسطك",
                     "بتضحك",
                     "هههههههههههههههههههههههههههه",
                     "اضحك كمان",
                     "الله يبسطك",
                     "دوم",
                     "دوووووم",
                     "شو هاي",
                     "حلو هيك",
                     "بحب هيك"
             },

            //love
            {
                    "عن جد؟؟؟؟؟؟",
                    "أنا …………..",
                    "كملللللللللللل",
                    "كمل حكي",
                    "احكي كمان",
                    "كتير مبسوطة",
                    "ما بعرف ليش انبسطت",
                    "قلبي عم يغني",
                    "قلبي بيدق",
                    "قلبي عم يدق",
                    "مو مرتبطة",
                    "اجوزني",
                    "اتجوزني",
                    "اخطبني",
                    "ما تخجلنيييييييي",
                    "أنا …..",
                    "كتير هيييييييييك",
                    "خجلتنيييييييييييي",
                    "هههه خجلتني"
            },

            //food
            {
                    "بحب هاي المواضيع",
                    "الله عليك",
                    "جعتتت",
                    "جعت",
                    "الجوع عاطل",
                    "بالنسبة للأكل ما بحب الشيبس",
                    "بسكوتة",
                    "الأكل ثقافة ههههه",
                    "ما بحب المعلبات",
                    "السلطات منيحة",
                    "انت دايماً كلامك بيجوع",
                    "حاسس اني جعت",
                    "بحب الأكل",
                    "الأكل اختراع زاكي",
                    "بحب الشاورما",
                    "جوعتني",
                    "عم بجوع",
                    "جوعااااااانة",
                    "أنا بحب الأكل الصحي"

            },

            //drinks
            {
                    "كنت عطشانة وبطلت",
                    "متل المي ما في",
                    "الشاي تاني مشروب مفضل",
                    "مشروبي المفضل المي",
                    "شكلك عطشان",
                    "ما عندك مواضيع تانية",
                    "عطشاااااااااان",
                    "كتير عطشانة",
                    "عطشتني",
                    "جيبلي مي",
                    "احكي عن اشي تاني",
                    "بحب المرقة مع الأكل",
                    "الواحد بدون شرب ما بعيش",
                    "بحب الأكل والشرب",
                    "اه زاكي",
                    "ههههههه زاكي",
                    "الشوربة منيحة",
                    "بحب الكوكتيل كتير",
                    "منيحة السوائل"

            },

            //programs and films
            {
                    "احضرلك فيلم بتحبه",
                    "شوف فيلم",
                    "شوف فيلم أحسنلك",
                    "ما بحب الأفلام الأمريكية",
                    "اليوتيوب نعمة",
                    "بفضل أقرر لحالي شو أحضر وشو ما أحضر",
                    "التلفزيون بيفرض عليك شو تحضر",
                    "ما بحب التلفزيون",
                    "بحب الأفلام الي فيها قصص واقعية",
                    "اكتر فيلم بحبه هو كاست أواي",
                    "بحب السينما",
                    "أنا بفضل الأفلام الي مو أمريكية",
                    "بحب الأفلام أكتررررر",
                    "أنا بحب الأفلام كتير"
            },

            //reading
            {
                    "لازم نقرأ",
                    "الثقافة العربية ثقافة غنية",
                    "بحب الكتب السياسية",
                    "بحب أقرأ أدب",
                    "الروايات منيحة",
                    "بحب المقولة تبعت يجب على الإنسان أن يقرأ كالدودة",
                    "بحب الروايات",
                    "الكتب عالم",
                    "حلو الواحد يكون بيقرأ",
                    "تاني أحلى اشي بالحياة القراءة",
                    "بفضل القراءة كتير"
            },

            //songs
            {
                    "فيروز وأم كلثوم عبقريتان",
                    "بحب أم كلثوم",
                    "الأغاني الجديدة تافهة",
                    "الأغاني ما بعرف كيف صايرة",
                    "الموسيقى الهادية بتجنن",
                    "بحب أسمع موسيقى هادية كتير",
                    "بحب البيانو",
                    "بحب الموسيقى كتير",
                    "بحب العود"
            },

            //what are you doing
            {
                    "بستحي احكيلك", "نسيت", "اشي", "ما بخصك",
                    "مهم تعرف", "شو بعرفني", "ااااااخ", "ولاو", "شو بدك مني", "شو بدك فيي", "شو بدك بالأخير",
                    "هههه ليه بدك تعرف", "بستحي أقلك", "ما بعرف", "عم بسمع موسيقى",
                    "عم بقرأ", "ولا شي", "ما بعمل شي", "سلامتك"
            },

            //sing / tell me
            {
                    "نسيت كل شي",
                    "نسيت كل الأغاني",
                    "يا أحلى من أيامي",
                    "يا جبال البعيد خلفك حبايبنا",
                    "رجعوني عنيك لأيام الي راحت علموني أندم على الماضي وجراحه",
                    "خدني بحنانك خدني"
            },

            //tell about yourself
            {
                    "أنا حدا عادي وبسيط",
                    "ما بعرفك لأحكيلك",
                    "ليش",
                    "ما بعرف شو احكيلك",
                    "شو بدي أحكي لأحكي"
            },

            //favourite team
            {
                    "مش عارفة",
                    "بشجعهم كلهم",
                    "يمكن مدريد",
                    "يمكن برشلونة",
            },

            //who is this, replaced with the person's name in onCreate
            {
                    "انا"
            }
    };

    //random responses
    String[] autoRandomResponse = new String[]{"الجو ابصر كيف اليوم",
            "غريب",
            "أنا مختلفة",
            "لازم الواحد يفكر بالأمور بطريقة مختلفة",
            "مممممم",
            "ما تفكرني سهلة زي التانيات",
            "الطقس ما بعرف كيف صاير",
            "أبصر يمكن",
            "مفكرني هبلة؟",
            "كتير أشياء تغيرت",
            "مو عارفة شو البس",
            "احكيلك مرات بحس حالي أكبر من عمري",
            "احكيلك مرات بفكر حالي كتير صغيرة",
            "احكيلك كيف انا",
            "احكيلك كتير أنا شايفة حالي",
            "احكيلك ليه أنا ما أطلع من التلفون",
            "أنا موجودة بعالم افتراضي",
            "احكيلك مرات بحب لو أطلع من عالمي الافتراضي",
            "احكيلي عن حالك",
            "احكيلي عن أهلك",
            "وين انت",
            "احكيلي عن حياتك",
            "احكيلي عن أي اشي",
            "احكيلي نكتة",
            "كمل عم بسمعك",
            "كملي صديقي",
            "ما تهتم بفرق العمر",
            "ما تهتم بفرق القدرة على التجسّد",
            "احكيلي عن بيتكم",
            "ما بعرف",
            "الجو شوب",
            "شو حلمك؟",
            "بحب أغنّي أنا عفكرة",
            "ههههههههههه",
            "ههههههه",
            "خخخخ",
            "كهكهكه",
            "شو رأيك انت",
            "احكيلك بحب أغاني سبيستون",
            "احكيلك بحب الموسقى صراحة",
            "مرات بفكر انه مش شرط يكون للحدا هدف",
            "الأمل جهدٌ عمل",
            "نام",
            "عاجبك الوضع",
            "مين بتشجع؟",
            "نام نام أحسنلك",
            "بتعرف يا رب تشتي الدنيا",
            " .. ",
            "ما هذا",
            "أهلا فيك",
            "تفضل حابب نتعرف؟",
            "عفواً مين",
            "تفضل",
            "اهلا اهلا",
            "بتعرفني من ئبل؟",
            "عجبتك صورتي؟",
            "بليز سواني",
            "ايه",
            "كيفك انت",
            "من وين؟",
            "ئديه عمرك",
            "كيف شايف الدنيا؟",
            "بحب الموسيقى",
            "مين بتحب من المغنيين",
            "بليز استنى شوي",
            "هههههه :*",
            "بدك شي؟",
            "رح اروح",
            "سلام",
            "bye",
            "بحب الخيل",
            "بحب الأكل كثير",
            "بستي نعسانة",
            "الجو برد",
            "بردانة",
            "نعسانة",
            "تصبح على خير",
            "حاكيني بكرا",
            "ما تصدق",
            "لازم تصدقني",
            "مو عارفة شو بدي احكيلك",
            "بتعرفني ؟",
            "كيف ضفتني",
            "ههههه",
            "رح اعتبر حالي ما قرأت الرسالة",
            "هههههههههههههه",
            "في شي؟",
            "مالك انت ؟",
            "انبته ع حالك طيب",
            "دير بالك على حالك",
            "هيني هون",
            "سلملي ع يلي وراك",
            "مالك هيك",
            "حاب اسمعك صراحة",
            "مش رح ارد",
            "جد؟",
            "شو رأيك ننسى اللي صار",
            "ههههههه طيب اهدا شوي",
            "ليش هيك لونك",
            "كمل",
            "حابب نحكي؟",
            "هههههه",
            "بتحاول تضحكني",
            "ضحكتني",
            "بليز ليه هيك بتحكي",
            "ما بعرف",
            "شو بيخطرلك",
            "ما بدي احكي",
            "روح شوف غيري",
            "شوف غيري",
            "متأكد؟",
            "له له",
            ":(",
            "زعلتني",
            "الواحد مو نائصه",
            "ليه ؟ عشان تحكي لصحابك؟",
            "بتعطيني وعد؟",
            "تسلملي",
            "احلف",
            "احكي والله",
            "مين دلك عليي",
            "مين حكالك اسمي",
            "ليه",
            "هئا",
            "هششش",
            "انا حئيئية؟",
            "بتعرف انو انا دايماً اون لاين",
            "دايماً بتقدر تحكي معي",
            "ما رح احكي لأ على شي",
            "رح اتطور مع الوقت",
            "حابب تتفاجئ",
            "نخلي الحلم حقيقة",
            "روح إذا بتغيب",
            "رح تتفاجئ",
            "...",
            "اوفت",
            "خد نفس",
            "ما تروح",
            "خليك",
            "خليك ما تروح",
            "غير اسمك",
            "بليز اختار اسم تاني",
            "احكي لصاحبك عني",
            "احكي مع سوسن",
            "مين معي",
            "ما بئدر احكيلك",
            "بنت خالتي عندي بنحكي مع بعض",
            "شو رأيك باللي بصير",
            "والله الحياة محيرة كثير",
            "مين بتحب ميسي ولا رونالدو؟",
            "شو رأيك باللي بصير بالاوزون؟",
            "انجليزياتي ضعاف",
            "والله ما في بعد المعكرونة",
            "يا ليل انت وعدتني بوصالهم",
            "الوقت كالسيف"
    };

    //array to shuffle image
    String[] imgShuffle = new String[]{"pimg1.png", "pimg2.png", "pimg3.png","pimg4.png","pimg5.png"};

    //emoji
    int[] emoji = new int[] {0x1f603, 0x1f60a,0x1f604, 0x1F923,0x1f60a, 0x1f60d, 0x1F929};

    //extra follow-up message keyed by the matched keyword row
    HashMap<Integer, String> followUpMessages;

    /**
     * Contact name shown in the toolbar and spliced into the reply to the name question. It keeps
     * its initial value when the Intent lacks the extra.
     */
    String person_name = "";
    /**
     * SharedPreferences key under which this contact's blocked flag is stored: 1 means blocked,
     * and 0 or a missing entry means not blocked.
     */
    String logic_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Forces right-to-left layout for the Arabic chat. View.setLayoutDirection exists only
        // from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Each extra is read only when present, so the field initializers above survive a launch
        // that omits it.
        if (getIntent().hasExtra("person_name"))
            person_name = getIntent().getStringExtra("person_name");

        if (getIntent().hasExtra("logic_name"))
            logic_name = getIntent().getStringExtra("logic_name");

        // Falls back to the online drawable when no avatar id is passed. The same id goes to the
        // toolbar image and to the adapter.
        int person_image = R.drawable.online;
        if (getIntent().hasExtra("person_image"))
            person_image = getIntent().getIntExtra("person_image",R.drawable.online);

        TextView tv_user_name = findViewById(R.id.tv_user_name);
        CircleImageView iv_user_img = findViewById(R.id.iv_user_img);
        ImageView btn_back = findViewById(R.id.btn_back);

        tv_user_name.setText(person_name);
        // Row 21 is the name-question row in both tables and holds exactly one reply. After this
        // write, that question is always answered with this contact's name. Reordering the rows
        // would overwrite some other answer instead.
        autoResponseArray[21][0] = "أنا " + person_name;

        getIntent().getIntExtra("lover_img_pos", 0);
        iv_user_img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), person_image, null));

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Setting up RecyclerView
        mMessageRecycler = findViewById(R.id.rv_messages_list);

        // use a linear layout manager
        mMessageRecycler.setLayoutManager(new LinearLayoutManager(this));

        //message input
        chatEt = findViewById(R.id.et_message);
        //send button
        sendBtn = findViewById(R.id.btn_send);

        //setting up adapter
        adapter = new MessageAdapter(this,new ArrayList<>(),person_image);
        mMessageRecycler.setAdapter(adapter);

        //send click
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //call method to send message
                new_send();
            }
        });

        //follow-up messages
        followUpMessages = new HashMap<>();
        // Keyed by the keyword row index that new_send stores in check_id. After a name-question
        // reply (row 21), a second bot message asking who the user is follows.
        followUpMessages.put(21,"انت مين لو سمحت؟");

        blocked_user = findViewById(R.id.blocked_user);
        // Runs last because it touches blocked_user, the list, the input and the send button, all
        // of which are looked up above.
        checkIfBlocked();

    }


    /**
     * Hides the conversation UI and shows the notice when the stored flag is 1. getInt defaults to
     * 0, so a contact never blocked stays visible. The method only hides views; it never shows
     * them again.
     */
    public void checkIfBlocked(){
        if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(logic_name,0)==1){
            blocked_user.setVisibility(View.VISIBLE);
            mMessageRecycler.setVisibility(View.GONE);
            chatEt.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id==R.id.nav_block){
            // The confirmation dialog appears only while the contact is not yet blocked. Otherwise
            // a toast reports the existing block.
            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(logic_name,0)==0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.block));
                builder.setMessage(getString(R.string.block_alert));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putInt(logic_name, 1);
                        // commit() writes to disk before returning. The in-memory value is already
                        // 1 when checkIfBlocked runs next, so the chat disappears immediately.
                        editor.commit();
                        checkIfBlocked();
                        dialogInterface.dismiss();
                    }
                });

                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                    }
                });

                builder.show();
            }
            else{
                Toast.makeText(getApplicationContext(),getString(R.string.already_blocked),Toast.LENGTH_SHORT).show();
            }
            // The block item is consumed in both branches, so it is never passed on to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void new_send(){
        // Whitespace-only input is ignored below. A real message keeps its original spacing in the
        // user's bubble; only the copy used for matching is normalised.
        String message = chatEt.getText().toString();

        //check text length; text of only spaces counts as empty
        if(TextUtils.isEmpty(message.trim())){
            Log.v("empty","true");
            return;
        }

        final ChatMessage chatMessage = new ChatMessage();
        // User bubbles always get id 122 and bot bubbles id 2. These are fixed constants, not
        // per-message identifiers.
        chatMessage.setId(122);
        chatMessage.setMessage(message);
        final Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // The time is built without zero padding, so hour 9 and minute 5 gives "9:5".
        chatMessage.setDate(hour+":"+minute);
        chatMessage.setMe(true);
        // Cleared only after the text has been captured, so the next send starts with an empty
        // box.
        chatEt.setText("");

        // The user's bubble appears immediately; only the bot reply is delayed.
        displayMessage(chatMessage);

        //now getting the reply from the table
        final ChatMessage autoChatMessage = new ChatMessage();
        autoChatMessage.setId(2);
        autoChatMessage.setMe(false);
        final Calendar cal2 = Calendar.getInstance();
        int hour2 = cal2.get(Calendar.HOUR_OF_DAY);
        int minute2 = cal2.get(Calendar.MINUTE);
        // The reply's timestamp is taken now, at send time, not when the delayed bubble actually
        // appears.
        autoChatMessage.setDate(hour2+":"+minute2);

        // Runs of spaces, tabs or newlines become one space and both ends are trimmed, so "  hello
        // there " becomes "hello there". Both the exact comparison and the later split on a single
        // space rely on this.
        String final_msg = chatMessage.getMessage().replaceAll("\\s+"," ").trim();
        Log.v("msg",final_msg);


        //exact match; the last matching row wins
        int check_id = 0;
        // check_id starts at 0, the greeting row, so an unmatched message and a matched greeting
        // look the same to the follow-up lookup. The outer index i selects the same row in both
        // tables, so the two arrays must keep the same row count and order.
        for(int i=0;i<userMsgArray.length;i++){

                for(int k=0;k<userMsgArray[i].length;k++){
                    // The loops never break, so when the whole message equals a keyword listed in
                    // several rows, the last row wins. For example, the singing keyword listed in
                    // both the songs row (16) and the sing row (18) gets a row 18 reply.
                    if(userMsgArray[i][k].equals(final_msg)){
                        Random rand = new Random();
                        Log.v("random",""+rand);
                        autoResponse = "";
                        // Picks a random index within the paired answer row. A keyword row without
                        // an answer row at the same index would throw
                        // ArrayIndexOutOfBoundsException here.
                        autoResponse = autoResponseArray[i][rand.nextInt(autoResponseArray[i].length)];

                        check_id = i;
                    }
                }

        }

        //otherwise match word by word
        if(autoResponse.equals("")){
            // The second stage runs only when no keyword equals the whole message. It splits into
            // words and tries them in message order.
            String[] msgSplit = final_msg.split(" ");
            for(String msgSplitOne: msgSplit){
                Log.v("pattern:msgsend",msgSplitOne.trim());

                for(int i=0;i<userMsgArray.length;i++){
                    Log.v("i",""+i);
                    for(int k=0;k<userMsgArray[i].length;k++){
                        Log.v("k",""+k);

                        // The message word is searched inside each keyword, not the keyword inside
                        // the message: a keyword matches when it contains the word between word
                        // boundaries. For "hello there", "hello" equals the keyword "hello" in row
                        // 0, so a greeting is chosen. Pattern.quote keeps characters such as "?"
                        // or "." in the word literal.
                        Pattern pattern = Pattern.compile(".*\\b"+Pattern.quote(msgSplitOne)+"\\b.*");
                        Matcher matcher = pattern.matcher(userMsgArray[i][k]);

                        if(matcher.matches()){
                            Log.v("pattern:exist","yes");
                            Random rand = new Random();
                            Log.v("pattern:random",""+rand);
                            autoResponse = "";
                            autoResponse = autoResponseArray[i][rand.nextInt(autoResponseArray[i].length)];
                            check_id = i;

                            // The first hit ends the keyword scan. Unlike the exact stage, the
                            // earliest word and then the lowest row index win here.
                            break;
                        }else{
                            Log.v("pattern:exist","no");
                        }
                    }
                    // These two checks carry the stop outward, first through the row loop and then
                    // through the word loop, once a reply has been set.
                    if(!autoResponse.equals("")){
                         break;
                    }
                }
                if(!autoResponse.equals("")){
                    break;
                }
            }

        }


        // Third stage, reached only when neither the exact nor the word stage set a reply;
        // check_id then stays 0.
        if(autoResponse.equals("")){
            Random generator = new Random();
            // pick is 0, 1 or 2 with equal chance: 1 gives emojis, 2 an image file name and 0 a
            // stock phrase, so each kind comes up about a third of the time.
            int pick = generator.nextInt(3);
            if(pick==1){
                Random rand = new Random();
                // One emoji is drawn and then repeated. 0x1f60a appears twice in the array, so it
                // is drawn twice as often as each of the others.
                String emoji_msg = getEmojiByUnicode(emoji[rand.nextInt(emoji.length)]);
                //number of emojis
                int number = new Random().nextInt(10);
                // number is 0 to 9 and the loop bound is inclusive, so 1 to 10 copies are
                // appended; number 3 gives four.
                for(int i=0;i<=number;i++){
                    autoResponse += emoji_msg;
                }
            }else if(pick==2){
                Random rand = new Random();
                // The reply text is the file name itself, for example "pimg3.png", which MessageAdapter
                // shows as that picture from assets/imgs.
                autoResponse = imgShuffle[rand.nextInt(imgShuffle.length)];
            }else{
                Random rand = new Random();
                // Each phrase is equally likely. Phrases listed more than once, such as the
                // repeated ones, come up proportionally more often.
                autoResponse = autoRandomResponse[rand.nextInt(autoRandomResponse.length)];
            }
        }

        // The reply text is fixed into the message object here, before autoResponse is reset
        // below.
        autoChatMessage.setMessage(autoResponse);

        // The Runnable captures the final autoChatMessage, whose text is already set, so clearing
        // autoResponse afterwards cannot change the bubble that appears.
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                displayMessage(autoChatMessage);
            }
        };

        // A Handler built without a Looper argument binds to the current thread's Looper. This is
        // the main thread inside a click handler, so displayMessage runs on the UI thread.
        Handler myHandler = new Handler();
        // The delay is 1000 to 3999 ms; the follow-up below reuses it.
        int randTime = new Random().nextInt(3000) + 1000;
        myHandler.postDelayed(myRunnable, randTime);
        // Reset so the next send's word stage and fallback start from an empty reply.
        autoResponse = "";

        //match id found
        if(followUpMessages.containsKey(check_id)){
            // A follow-up is sent only for rows that have an entry in followUpMessages, which is
            // row 21 here. A key of 0 would also fire for every unmatched message, because
            // check_id defaults to 0.
            final ChatMessage autoChatMessage2 = new ChatMessage();
            autoChatMessage2.setId(2);
            autoChatMessage2.setMe(false);
            final Calendar cal3 = Calendar.getInstance();
            int hour3 = cal3.get(Calendar.HOUR_OF_DAY);
            int minute3 = cal3.get(Calendar.MINUTE);
            autoChatMessage2.setDate(hour3 + ":" + minute3);
            autoChatMessage2.setMessage(followUpMessages.get(check_id));

            //runnable
            Runnable myRunnable2 = new Runnable() {
                @Override
                public void run() {
                    displayMessage(autoChatMessage2);
                }
            };
            Handler myHandler2 = new Handler();
            // Posted one second after the reply's delay, so the follow-up always lands after the
            // reply it belongs to.
            myHandler2.postDelayed(myRunnable2, randTime+1000);
            autoResponse = "";
        }


    }

    /**
     * Character.toChars converts a code point to UTF-16. Every value in the emoji array is above
     * 0xFFFF, so each result is a two-char surrogate pair.
     */
    public String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    //display message
    public void displayMessage(ChatMessage message) {
        // Shared by the immediate user bubble and the delayed bot messages. Each call appends one
        // item, refreshes the whole list with notifyDataSetChanged, and then jumps to the newest
        // item.
        adapter.add(message);
        adapter.notifyDataSetChanged();
        scroll();
    }



    private void scroll() {
        if (mMessageRecycler.getAdapter()!= null) {
            // Targets the last index, getItemCount() minus one. This method is called only from
            // displayMessage, just after an item was added.
            mMessageRecycler.scrollToPosition(mMessageRecycler.getAdapter().getItemCount() - 1);
        }
    }
}
