package cu.entumovil.papeleta.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cu.entumovil.papeleta.MainActivity;
import cu.entumovil.papeleta.R;
import cu.entumovil.papeleta.utils.EventsAsyncTask;
import cu.entumovil.papeleta.utils.Util;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Binds event rows given as Object[] and read by index: 0 id, 1 title, 2 Base64 image, 4 place
 * name, 6 and 7 banner arguments, 9 and 10 coordinates, 11 start date, 12 day label, 13 end date.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    private Context context;
    private List<Object[]> hechoList;
    private String favoriteList = "";
    /**
     * The offset of the last page asked for: grows by 10 each time paging fires; setListEvent
     * starts it again from 0.
     */
    private long offset = 0;
    private boolean mainActivity;

    OnItemClickListener onItemClickListener;

    public void setFavoriteList(String favoriteList) {
        this.favoriteList = favoriteList;
    }

    public EventAdapter(Context context, List<Object[]> hechoList, String favoriteList, boolean mainActivity) {
        this.context = context;
        this.hechoList = hechoList;
        this.favoriteList = favoriteList;
        this.mainActivity = mainActivity;
    }

    public void addEvent(List<Object[]> newEvents){
        // Appends to the list passed into the constructor, so the caller's list grows as well.
        this.hechoList.addAll(newEvents);
        notifyDataSetChanged();
    }

    public void setListEvent(List<Object[]> hechoList){
        this.hechoList = hechoList;
        offset = 0;
        notifyDataSetChanged();
    }

    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_event, parent, false);
        return new EventAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventAdapter.ViewHolder holder, int position) {

        Object[] hecho = hechoList.get(position);

        //se establece el font por defecto
        holder.eventDay.setTypeface(MainActivity.getTypefaceRobotoDark(context));
        holder.eventPlace.setTypeface(MainActivity.getTypefaceRobotoDark(context));
        holder.eventTitle.setTypeface(MainActivity.getTypefaceRobotoDark(context));
        holder.eventDate.setTypeface(MainActivity.getTypefaceRobotoDark(context));

        // hecho[0] and hecho[1] must be non-null, since toString is called on them directly.
        holder.eventId.setText(hecho[0].toString());

        //si estoy en el main activity
        if(mainActivity){
            //busco en la lista donde estoy actualmente, no me voy por la cantidad de eventos pues el reload puede ya tener eventos
            //si estoy en la ultima fila / no lleno la lista completa mayor a 10 me gustra concatenar datos, por defecto limit db = 10
            if ((position == (hechoList.size() - 1)) && hechoList.size() >= offset + 10){
                // Example: with 10 rows and offset 0, binding position 9 starts a task with offset
                // 10. Once 10 more rows are added, position 19 asks for offset 20. Binding the last
                // row again before its page arrives, or after a short page, asks for nothing.
                offset = offset + 10;
                new EventsAsyncTask(this, offset)
                        .execute();
            }
        }

        if(hecho[12] != null) {
            holder.eventDay.setVisibility(View.VISIBLE);
            holder.eventDay.setText((String)hecho[12]);
            // Only the exact label "HOY" gets the orange background. Any other label is blue.
            if(((String) hecho[12]).equals("HOY"))
                holder.eventDay.setBackgroundColor(context.getResources().getColor(R.color.orange_papeleta_text));
            else
                holder.eventDay.setBackgroundColor(context.getResources().getColor(R.color.blue_papeleta_text));
        }
        else
            holder.eventDay.setVisibility(View.GONE);

        //se selecciona el icon main estrella dorada o vacía dependiendo de si ese evento ya fue guardado
        if(favoriteList!=null){
            if(favoriteList.contains("-" + hecho[0].toString() + "-")){
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gold_favorite24x24);
                holder.eventFavorite.setImageBitmap(bitmap);
            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_star_border_black_24dp);
                holder.eventFavorite.setImageBitmap(bitmap);
            }
        }

        holder.eventTitle.setText(hecho[1].toString());

        String dateString = "";

        if (hecho[11] != null) {
            // Gives something like "Mon.05/Mar" in the default locale. With both dates the text
            // becomes "Mon.05/Mar-Wed.07/Mar+", and "+" is always appended.
            SimpleDateFormat sdf = new SimpleDateFormat("E.dd/MMM");
            dateString = dateString + sdf.format(hecho[11]);
        }

        if (hecho[13] != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("E.dd/MMM");
            dateString = dateString + "-" + sdf.format(hecho[13]);
        }

        holder.eventDate.setText(dateString + "+");
        //una vez borrada la data, si por alguna razón no cargara la nueva esto evitara ver las imagenes caducadas
        holder.eventImage.setImageBitmap(null);

        // A null hecho[2] or malformed Base64 throws, and the catch falls back to the category
        // banner.
        try {
            //si existe imagen se usa, a la par que se verifica que no este vacia, sino se usa el banner por defecto
            if (!hecho[2].toString().equals("")){
                byte[] decodedString = Base64.decode(hecho[2].toString(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.eventImage.setImageBitmap(decodedByte);
            }else{
                // String.valueOf turns a null field into "null" before it is passed on.
                Bitmap image_name = Util.getImageName(String.valueOf(hecho[6]), String.valueOf(hecho[7]));
                holder.eventImage.setImageBitmap(image_name);
            }
        } catch (Exception e) {
            //lanzada una excepción fuerzo la inserción del banner según su categoria
            Bitmap image_name = Util.getImageName(String.valueOf(hecho[6]), String.valueOf(hecho[7]));
            holder.eventImage.setImageBitmap(image_name);
        }

        //luego se procede a actualizar validando si hay información en el lugar de este evento
        if(hecho[4] != null){
            holder.layoutPlace.setVisibility(View.VISIBLE);
            holder.eventPlace.setText(hecho[4].toString());
        }
        else{
            holder.layoutPlace.setVisibility(View.GONE);
            holder.eventPlace.setText("");
        }
        //el icono del mapa solo se muestra si el evento tiene coordenadas
        holder.eventMapIcon.setVisibility(View.GONE);
        // A coordinate counts as missing when it is null or its text is "false" or "0". Both
        // coordinates must pass for the map icon to show.
        if(hecho[9] != null && hecho[10] != null && !hecho[9].toString().equals("false") && !hecho[9].toString().equals("0") && !hecho[10].toString().equals("false") && !hecho[10].toString().equals("0")){
            holder.eventMapIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return hechoList.size();
    }

    /**
     * One click handler serves the whole row, the favorite star, the map icon and the place name.
     * The clicked View is passed on so the listener can tell them apart.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView eventImage;
        public ImageView eventFavorite;
        public ImageView eventMapIcon;
        public TextView eventDay;
        public TextView eventId;
        public TextView eventTitle;
        public TextView eventDate;
        public TextView eventPlace;
        public LinearLayout mainHolder;
        public LinearLayout layoutPlace;

        public ViewHolder(View itemView) {
            super(itemView);

            mainHolder = (LinearLayout) itemView.findViewById(R.id.mainHolder);
            mainHolder.setOnClickListener(this);

            eventImage = (ImageView)itemView.findViewById(R.id.event_image);

            eventFavorite = (ImageView)itemView.findViewById(R.id.event_favorite);
            eventFavorite.setOnClickListener(this);

            eventMapIcon = (ImageView)itemView.findViewById(R.id.event_map_icon);
            eventMapIcon.setOnClickListener(this);

            eventDay = (TextView) itemView.findViewById(R.id.event_day);
            eventDay.setVisibility(View.GONE);

            eventId = (TextView) itemView.findViewById(R.id.event_id);
            eventTitle = (TextView) itemView.findViewById(R.id.event_title);
            eventDate = (TextView) itemView.findViewById(R.id.event_date);

            eventPlace = (TextView) itemView.findViewById(R.id.event_place);
            eventPlace.setOnClickListener(this);

            layoutPlace = (LinearLayout) itemView.findViewById(R.id.layout_place);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener has been set.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getPosition());
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }
}
