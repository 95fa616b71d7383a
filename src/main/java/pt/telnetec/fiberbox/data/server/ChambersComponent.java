package pt.telnetec.fiberbox.data.server;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import pt.telnetec.fiberbox.data.objects.ChamberComplete;

/**
 * The "chambers" section: its name and the chambers it holds.
 */
@Getter
@AllArgsConstructor
public class ChambersComponent
{
    private String name;
    private List<ChamberComplete> values;
}
