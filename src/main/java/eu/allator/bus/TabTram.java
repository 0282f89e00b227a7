package eu.allator.bus;

public class TabTram extends BusListFragment
{

  /**
   * Registers this fragment as mTramFragment so checkSelections collects its checked rows.
   */
  @Override
  protected void setPointer()
  {
    ((MainActivity) requireActivity()).mTramFragment = this;
  }

  @Override
  public int getType()
  {
    return 3;
  }
}
